/*
 * Reads and writes ints in the "appconfig" preferences file, using the Context from
 * ApplicationHolder.
 */
package com.lorsario.android.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsario.android.application.MyApp;

public class PrefsUtil {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("appconfig", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static int readInt(String key, int defaultValue) {
        // Returns defaultValue when the key has never been written.
        return getPrefs(ApplicationHolder.getContext()).getInt(key, defaultValue);
    }

    public static void writeInt(String key, int value) {
        // apply() writes to disk asynchronously, while readInt sees the new value in memory at
        // once.
        getPrefs(ApplicationHolder.getContext()).edit().putInt(key, value).apply();
        MyApp.stage = 6;
        MyApp.step = 7;
    }
}
