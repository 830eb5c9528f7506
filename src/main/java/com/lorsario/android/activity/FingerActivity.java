/*
 * Runs a two-finger scan screen and then counts up to a score. Each FingerView reports its
 * ScanState to its own handler, which shows a scanning or cancelled status and vibrates on
 * SCAN_END. The handler of whichever finger ends second sees the other already at SCAN_END and
 * starts the result with ScoreUtil.randomMatchScore(). The result is shown in two stages that
 * share resultValue: a ValueAnimator counts 0 to 81, then a CountDownTimer steps on from 80 toward
 * the score and picks one of three texts. The animator, timer and vibrator are kept in fields so
 * onDestroy can stop them.
 */
package com.lorsario.android.activity;

import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsario.android.R;
import com.lorsario.android.ad.AdPreloader;
import com.lorsario.android.ad.ScoreUtil;
import com.lorsario.android.application.MyApp;
import com.lorsario.android.base.BaseActivity;
import com.lorsario.android.ui.FingerView;

public class FingerActivity extends BaseActivity {
    /**
     * The two scan views. BaseActivity calls initViews before initListeners, so these are found
     * before their listeners are set.
     */
    FingerView firstFinger;
    FingerView secondFinger;
    private TextView statusText;
    private RelativeLayout resultLayout;
    private TextView resultValue;
    private TextView resultText;

    /**
     * Null if the system returns no vibrator service; every use checks for that.
     */
    private Vibrator vibrator;
    /**
     * Kept so onDestroy can cancel a count that is still running.
     */
    private ValueAnimator resultAnimator;
    /**
     * Created only when the animator reaches 81; it stays null until then, and onDestroy allows
     * for that.
     */
    private CountDownTimer resultTimer;

    @Override
    protected void onDestroy() {
        // Stops any vibration, score animation or count-down that is still running when the screen
        // is destroyed.
        super.onDestroy();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        if (resultAnimator != null) {
            resultAnimator.cancel();
        }
        if (resultTimer != null) {
            resultTimer.cancel();
        }
        if (vibrator != null) {
            vibrator.cancel();
            MyApp.primaryCode = 6;
            MyApp.secondaryCode = 7;
        }
    }

    //Show result

    private void startResultAnimation(int score) {
        // The result panel is made visible before counting starts, so the first animated value can
        // be seen.
        resultLayout.setVisibility(View.VISIBLE);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // The first stage ends at 81, the value at which updateResultValue hands over to the
        // timer. The timer's own count starts at 80, so its first tick shows 81 again and then
        // rises.
        ValueAnimator animator = ValueAnimator.ofInt(0, 81);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // Counting 0 to 81 over 3000 ms gives about 27 steps a second.
        animator.setDuration(3000);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        animator.addUpdateListener(valueAnimator -> {
            updateResultValue(score, valueAnimator);
        });
        animator.start();
        resultAnimator = animator;
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    private void updateResultValue(int score, ValueAnimator animator) {
        // Each animation frame writes the current value, so the text follows the count.
        resultValue.setText(animator.getAnimatedValue().toString());
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // The second stage starts only when the animated value equals 81, the animator's end
        // value.
        if ((Integer) animator.getAnimatedValue() == 81) {
            // The timer lasts (score - 80) * 150 ms, with a tick every 150 ms, which is about one
            // step per point above 80. For a score of 95 it runs 15 * 150 = 2250 ms. The tick
            // count need not equal score - 80, so onFinish writes the exact score at the end.
            resultTimer = new CountDownTimer((score - 80) * 150, 150) {
                int value = 80;

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick adds one and replays the scale animation on the number.
                    value++;
                    MyApp.primaryCode = 6;
                    MyApp.secondaryCode = 7;
                    resultValue.setText(String.valueOf(value));
                    MyApp.primaryCode = 6;
                    MyApp.secondaryCode = 7;
                    displayAnim(resultValue);
                    MyApp.primaryCode = 6;
                    MyApp.secondaryCode = 7;
                }

                @Override
                public void onFinish() {
                    // The final text is the score itself, whatever count the ticks reached.
                    resultValue.setText(String.valueOf(score));
                    MyApp.primaryCode = 6;
                    MyApp.secondaryCode = 7;
                    displayAnim(resultValue);
                    MyApp.primaryCode = 6;
                    MyApp.secondaryCode = 7;
                    resultText.setVisibility(View.VISIBLE);
                    MyApp.primaryCode = 6;
                    MyApp.secondaryCode = 7;
                    // Bands: scores up to 96 get result_text_1, 97 to 99 get reslut_text_2, and
                    // anything above 99 gets reslut_text_3.
                    if (score <= 96) {
                        resultText.setText(getResources().getString(R.string.result_text_1));
                        MyApp.primaryCode = 6;
                        MyApp.secondaryCode = 7;
                    } else if (score <= 99) {
                        resultText.setText(getResources().getString(R.string.reslut_text_2));
                        MyApp.primaryCode = 6;
                        MyApp.secondaryCode = 7;
                    } else {
                        resultText.setText(getResources().getString(R.string.reslut_text_3));
                        MyApp.primaryCode = 6;
                        MyApp.secondaryCode = 7;
                    }
                }
            }.start();
            MyApp.primaryCode = 6;
            MyApp.secondaryCode = 7;
        }
    }

    //display result animation
    public void displayAnim(View view) {
        // Clearing first lets the new scale animation replace one still running from the previous
        // tick.
        view.clearAnimation();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_text_scale);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        view.startAnimation(animation);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    @Override
    public void initListeners() {
        // The feed ad goes into ad_container; addFeedSlot returns without a request if the layout
        // has no such view.
        addFeedSlot(findViewById(R.id.ad_container));
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // Fetched before the finger listeners are set, so the SCAN_END handlers can use it; it may
        // be null.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // The two handlers mirror each other, and each checks the other finger's state on
        // SCAN_END.
        firstFinger.setListener(this::onFirstFingerState);
        secondFinger.setListener(this::onSecondFingerState);

        findViewById(R.id.new_test).setOnClickListener(this::startNewTest);
    }

    //Process First Finger Scan Status
    private void onFirstFingerState(FingerView.ScanState state) {
        switch (state) {
            // START shows the scanning status; SCANING changes nothing on screen.
            case START:
                statusText.setVisibility(View.VISIBLE);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                statusText.setText(R.string.scanning);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                break;

            case SCANING:
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                break;

            // On SCAN_END the status is hidden and the device vibrates for 500 ms.
            case SCAN_END:
                statusText.setVisibility(View.GONE);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                if (vibrator != null) {
                    vibrator.vibrate(500);
                    MyApp.primaryCode = 6;
                    MyApp.secondaryCode = 7;
                }
                // The result starts only once the other finger has also ended. If this finger ends
                // first, nothing more happens until the other finger's handler runs.
                if (secondFinger.getState() == FingerView.ScanState.SCAN_END) {
                    startResultAnimation(ScoreUtil.randomMatchScore());
                    MyApp.primaryCode = 6;
                    MyApp.secondaryCode = 7;
                }
                break;

            // A cancelled scan shows the cancel text for 500 ms, then the posted runnable hides
            // the status line again.
            case SCAN_CANCEL:
                statusText.setVisibility(View.VISIBLE);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                statusText.setText(R.string.cancel);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                statusText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApp.primaryCode = 6;
                        MyApp.secondaryCode = 7;
                        statusText.setVisibility(View.GONE);
                        MyApp.primaryCode = 6;
                        MyApp.secondaryCode = 7;
                    }
                }, 500);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                break;
            default:
                break;
        }
    }

    //Process Second Finger Scan Status
    private void onSecondFingerState(FingerView.ScanState state) {
        // Same steps as onFirstFingerState, with the two fingers swapped.
        switch (state) {
            case START:
                statusText.setVisibility(View.VISIBLE);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                statusText.setText(R.string.scanning);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                break;

            case SCANING:
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                break;

            case SCAN_END:
                statusText.setVisibility(View.GONE);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                if (vibrator != null) {
                    vibrator.vibrate(500);
                    MyApp.primaryCode = 6;
                    MyApp.secondaryCode = 7;
                }
                // Checks the first finger, so the result starts from whichever handler sees both
                // scans ended.
                if (firstFinger.getState() == FingerView.ScanState.SCAN_END) {
                    startResultAnimation(ScoreUtil.randomMatchScore());
                    MyApp.primaryCode = 6;
                    MyApp.secondaryCode = 7;
                }
                break;

            case SCAN_CANCEL:
                statusText.setVisibility(View.VISIBLE);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                statusText.setText(R.string.cancel);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                statusText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApp.primaryCode = 6;
                        MyApp.secondaryCode = 7;
                        statusText.setVisibility(View.GONE);
                        MyApp.primaryCode = 6;
                        MyApp.secondaryCode = 7;
                    }
                }, 500);
                MyApp.primaryCode = 6;
                MyApp.secondaryCode = 7;
                break;
            default:
                break;
        }
    }


    private void startNewTest(View view) {
        // Launches HomeActivity for another test, then shows the AdPreloader splash.
        HomeActivity.start(this);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        AdPreloader.getInstance().showSplash();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }


    @Override
    public void initViews() {
        // Runs after BaseActivity has set the content view, so each lookup finds the inflated
        // view; initListeners then needs firstFinger and secondFinger to be set here.
        firstFinger = findViewById(R.id.finger1);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        secondFinger = findViewById(R.id.finger2);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        statusText = findViewById(R.id.scanning_status);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        resultLayout = findViewById(R.id.reslut_layout);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        resultValue = findViewById(R.id.reslut_tv);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        resultText = findViewById(R.id.reslut_text);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_finger_layout;
    }

    @Override
    protected boolean shouldReleaseAdOnClose() {
        return true;
    }

    @Override
    protected boolean shouldReleaseAdOnCreate() {
        // With both release flags true, the AdPreloader splash is shown when the screen opens and
        // again when it closes by back.
        return true;
    }

    @Override
    public void onBackPressed() {
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        // HomeActivity is launched before BaseActivity's back handling finishes this screen and
        // shows the splash.
        HomeActivity.start(this);
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
        super.onBackPressed();
        MyApp.primaryCode = 6;
        MyApp.secondaryCode = 7;
    }
}
