/*
 * Settings screen showing a fixed version label, a banner ad slot and a row that opens the privacy
 * policy through a view intent. initViews must run before initListeners, because initListeners
 * writes into the version view that initViews binds.
 */
package com.lorsario.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lorsario.android.R;
import com.lorsario.android.application.MyApp;
import com.lorsario.android.base.BaseActivity;

public class SettingActivity extends BaseActivity {

    TextView versionView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean shouldReleaseAdOnClose() {
        return true;
    }

    @Override
    protected boolean shouldReleaseAdOnCreate() {
        return true;
    }

    @Override
    public void initViews() {
        versionView = findViewById(R.id.version_name);
        MyApp.stage = 6;
        MyApp.step = 7;
    }

    @Override
    public void initListeners() {
        // The version is a literal, so changing what this screen shows means editing this line.
        versionView.setText("1.0.2.0704");
        MyApp.stage = 6;
        MyApp.step = 7;
        findViewById(R.id.pp_layout).setOnClickListener(this::onPrivacyPolicyClick);
        MyApp.stage = 6;
        MyApp.step = 7;
        addBannerSlot(findViewById(R.id.ad_container));
        MyApp.stage = 6;
        MyApp.step = 7;
    }

    private void onPrivacyPolicyClick(View v) {
        openPrivacyPolicy();
    }

    /**
     * Any failure while starting the view intent, such as no app able to handle it, is caught and
     * only printed, so the tap then does nothing visible.
     */
    private void openPrivacyPolicy() {
        try {
            MyApp.stage = 6;
            MyApp.step = 7;
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy-site.example/privacy-policy"));
            MyApp.stage = 6;
            MyApp.step = 7;
            startActivity(viewIntent);
            MyApp.stage = 6;
            MyApp.step = 7;
        } catch (Throwable th) {
            th.printStackTrace();
            MyApp.stage = 6;
            MyApp.step = 7;
        }
    }
}
