/*
 * Main menu screen. It shows a splash layout for 2000 ms, then requests a banner ad, and its three
 * buttons open the name, fingerprint and settings screens. The back key starts the exit chain
 * through ExitActivity with request code 1, and onActivityResult finishes this screen only when
 * that chain returns RESULT_OK. Because shouldShowSplashAd returns true, BaseActivity.onCreate
 * initialises AdPreloader for this activity after initListeners has already scheduled the splash
 * to hide.
 */
package com.lorsario.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsario.android.R;
import com.lorsario.android.application.MyApp;
import com.lorsario.android.base.BaseActivity;

public class HomeActivity extends BaseActivity {

    private View splashLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout fingerprintLayout;
    private ImageView settingButton;

    @Override
    public void onClick(View v) {
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        Intent intent = null;
        // The view id selects the target screen; an unknown id leaves intent null, and nothing is
        // started.
        switch (v.getId()) {

            case R.id.name_layout:
                intent = new Intent(this, NameActivity.class);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                break;

            case R.id.fingerprint_layout:
                intent = new Intent(this, FingerActivity.class);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                break;

            case R.id.setting_btn:
                intent = new Intent(this, SettingActivity.class);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                break;

            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
            MyApp.primaryCode = 6;
            MyApp.secondaryCode = 7;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the menu itself; the result from the exit screens decides whether it
        // finishes.
        ExitActivity.start(this, 1);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // Only request code 1, the one onBackPressed uses, is handled; a cancel result leaves the
        // menu open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    @Override
    public void initListeners() {
        // This activity is the click listener for all three views, so onClick has to list each of
        // their ids.
        settingButton.setOnClickListener(this);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        nameLayout.setOnClickListener(this);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        fingerprintLayout.setOnClickListener(this);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // The splash layout covers the menu when the screen starts; hideSplash removes it 2000 ms
        // later.
        splashLayout.setVisibility(View.VISIBLE);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        splashLayout.postDelayed(this::hideSplash, 2000);
    }

    private void hideSplash() {
        splashLayout.setVisibility(View.GONE);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // The banner is requested only when the splash goes away, 2000 ms after the screen starts.
        addBannerSlot(findViewById(R.id.ad_container));
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    @Override
    public void initViews() {
        splashLayout = findViewById(R.id.splash_layout);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        nameLayout = findViewById(R.id.name_layout);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        fingerprintLayout = findViewById(R.id.fingerprint_layout);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        settingButton = findViewById(R.id.setting_btn);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean shouldShowSplashAd() {
        return true;
    }
}
