/*
 * Walks the app's plain screens from the home menu: each menu entry's target, the name form with
 * its start button and keyboard, the settings screen and the two-step exit chain. Started intents
 * are read back from the shadow activity, and results in the exit chain are handed back by
 * receiveResult, since each activity here is built on its own. Home finishes only when both exit
 * steps are confirmed.
 */
package com.lorsario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsario.android.activity.ExitActivity;
import com.lorsario.android.activity.ExitConfirmActivity;
import com.lorsario.android.activity.FingerActivity;
import com.lorsario.android.activity.NameActivity;
import com.lorsario.android.activity.NameResultActivity;
import com.lorsario.android.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestBase {

    @Test
    public void homeMenuOpensEachScreen() throws Exception {
        Activity home = launch();
        // Each click records one started intent and next takes it, so the three checks never see
        // each other's intents.
        click(home, R.id.name_layout);
        assertTrue(next(home) instanceof NameActivity);
        click(home, R.id.fingerprint_layout);
        assertTrue(next(home) instanceof FingerActivity);
        click(home, R.id.setting_btn);
        assertTrue(next(home) instanceof SettingActivity);
    }

    @Test
    public void nameEntryStartsResultWithBothNames() throws Exception {
        Activity home = launch();
        click(home, R.id.name_layout);
        Activity name = next(home);
        TextView start = name.findViewById(R.id.start_test);
        EditText yours = name.findViewById(R.id.your_name_et);
        EditText theirs = name.findViewById(R.id.her_name_et);

        // The start button stays at half alpha until both names are non-blank; two spaces count as
        // blank.
        assertEquals(0.5f, start.getAlpha(), 0f);
        yours.setText("  ");
        theirs.setText("Bob");
        assertEquals(0.5f, start.getAlpha(), 0f);
        // A click while your name is blank shows the your_name_null toast and starts nothing.
        click(name, R.id.start_test);
        assertEquals(name.getString(R.string.your_name_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(name).getNextStartedActivity());

        yours.setText("Ann");
        // The alpha follows every edit both ways, dropping back to 0.5 as soon as either name
        // turns blank.
        assertEquals(1.0f, start.getAlpha(), 0f);
        theirs.setText("  ");
        assertEquals(0.5f, start.getAlpha(), 0f);
        theirs.setText("Bob");
        click(name, R.id.start_test);
        Intent intent = shadowOf(name).getNextStartedActivity();
        assertEquals(NameResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ann", intent.getStringExtra("your_name"));
        assertEquals("Bob", intent.getStringExtra("his_name"));

        InputMethodManager keyboard = (InputMethodManager) name.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A tap on null_layout hides the soft keyboard that was shown for the name field.
        keyboard.showSoftInput(yours, 0);
        click(name, R.id.null_layout);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void settingsShowVersionAndOpenPolicy() throws Exception {
        Activity home = launch();
        click(home, R.id.setting_btn);
        Activity settings = next(home);
        assertEquals("1.0.2.0704", ((TextView) settings.findViewById(R.id.version_name)).getText().toString());
        // The policy row opens its page through an ACTION_VIEW intent, leaving the choice of app
        // to the system.
        click(settings, R.id.pp_layout);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://policy-site.example/privacy-policy", intent.getDataString());
    }

    @Test
    public void exitChainFinishesHomeOnlyOnExit() throws Exception {
        Activity home = launch();
        home.onBackPressed();
        // Back on home opens ExitActivity for a result instead of finishing, so home learns the
        // answer through onActivityResult.
        Intent exitIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity exit = start(exitIntent);
        assertTrue(exit instanceof ExitActivity);

        click(exit, R.id.yes);
        Intent confirmIntent = shadowOf(exit).getNextStartedActivityForResult().intent;
        Activity confirm = start(confirmIntent);
        assertTrue(confirm instanceof ExitConfirmActivity);
        click(confirm, R.id.exit);
        assertTrue(confirm.isFinishing());

        // Each screen finishes on the result it receives: the confirm step's result closes exit,
        // and exit's result closes home.
        shadowOf(exit).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
        assertTrue(exit.isFinishing());
        shadowOf(home).receiveResult(exitIntent, shadowOf(exit).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitChainKeepsHomeOnNoCancelOrBack() throws Exception {
        Activity home = launch();
        home.onBackPressed();
        Intent exitIntent = shadowOf(home).getNextStartedActivityForResult().intent;

        Activity exit = start(exitIntent);
        click(exit, R.id.no);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());

        exit = start(exitIntent);
        click(exit, R.id.yes);
        Intent confirmIntent = shadowOf(exit).getNextStartedActivityForResult().intent;
        Activity confirm = start(confirmIntent);
        // Cancel in the confirm step sets RESULT_CANCELED and back then finishes it; exit, given
        // that result, keeps RESULT_CANCELED as its own.
        click(confirm, R.id.cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
        confirm.onBackPressed();
        assertTrue(confirm.isFinishing());
        shadowOf(exit).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());

        exit = start(exitIntent);
        // Back on the exit screen gives home a result that leaves it running.
        exit.onBackPressed();
        shadowOf(home).receiveResult(exitIntent, shadowOf(exit).getResultCode(), null);
        assertFalse(home.isFinishing());
    }
}
