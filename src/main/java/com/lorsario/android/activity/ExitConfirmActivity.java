/*
 * Final yes-or-no step of the exit chain, started by ExitActivity with request code 40005. The
 * exit button returns RESULT_OK and finishes, which ExitActivity passes up to HomeActivity; the
 * cancel button and back key return RESULT_CANCELED, and cancel also launches HomeActivity and
 * calls releaseAd.
 */
package com.lorsario.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorsario.android.R;
import com.lorsario.android.application.MyApp;
import com.lorsario.android.base.BaseActivity;

public class ExitConfirmActivity extends BaseActivity {

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.exit_confirm_activity;
    }

    @Override
    protected boolean shouldReleaseAdOnClose() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed because BaseActivity's version finishes the
        // activity, and a result set after finish no longer reaches the caller.
        setResult(RESULT_CANCELED);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        super.onBackPressed();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    public static void start(Activity activity, int requestCode) {
        Intent i = new Intent(activity, ExitConfirmActivity.class);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        activity.startActivityForResult(i, requestCode);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    @Override
    public void initListeners() {
        findViewById(R.id.cancel).setOnClickListener(this::goHome);
        findViewById(R.id.exit).setOnClickListener(this::confirmExit);
        addBannerSlot(findViewById(R.id.ad_layout));
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    private void goHome(View view) {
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

    private void confirmExit(View view) {
        // RESULT_OK before finish is what lets ExitActivity and then HomeActivity finish in turn.
        setResult(RESULT_OK);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        finish();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }
}
