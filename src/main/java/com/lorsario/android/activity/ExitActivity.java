/*
 * Asks whether to leave the app and passes the answer back to its caller as an activity result.
 * HomeActivity starts this screen with request code 1. The yes button opens ExitConfirmActivity
 * with request code 40005, and onActivityResult copies that screen's OK or cancel result onto this
 * one before finishing, so HomeActivity can finish on OK. The no button and the back key report
 * cancel instead; both also show the AdPreloader splash, goHome doing so through releaseAd.
 */
package com.lorsario.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorsario.android.R;
import com.lorsario.android.ad.AdPreloader;
import com.lorsario.android.application.MyApp;
import com.lorsario.android.base.BaseActivity;

public class ExitActivity extends BaseActivity {

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        findViewById(R.id.yes).setOnClickListener(this::openExitConfirm);
        findViewById(R.id.no).setOnClickListener(this::goHome);
        // The banner is requested once the layout is inflated; addBannerSlot ignores a null
        // container, so a layout without ad_layout gets no request.
        addBannerSlot(findViewById(R.id.ad_layout));
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    private void openExitConfirm(View view) {
        // This request code must match the 40005 checked in onActivityResult, or the confirm
        // screen's answer is never relayed.
        ExitConfirmActivity.start(this, 40005);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        releaseAd();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    private void goHome(View view) {
        // Cancel tells a caller waiting on request code 1 not to finish, then HomeActivity is
        // launched and the splash shown.
        setResult(RESULT_CANCELED);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        HomeActivity.start(this);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        releaseAd();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // Only the confirm screen's result is handled. RESULT_OK from it becomes this screen's
        // RESULT_OK; any other code, including the cancel its back key sets, becomes
        // RESULT_CANCELED.
        if (requestCode == 40005) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
            } else {
                setResult(RESULT_CANCELED);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
            }
            finish();
            MyApp.primaryCode = 6;
            MyApp.secondaryCode = 7;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.exit_activity;
    }

    @Override
    protected boolean shouldReleaseAdOnCreate() {
        // BaseActivity.onCreate then calls releaseAd, which shows the AdPreloader splash as soon
        // as this screen opens.
        return true;
    }

    @Override
    protected boolean shouldReleaseAdOnClose() {
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        finish();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        AdPreloader.getInstance().showSplash();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    public static void start(Activity activity, int requestCode) {
        Intent i = new Intent(activity, ExitActivity.class);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        activity.startActivityForResult(i, requestCode);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

}
