/*
 * Random values and the counting animation for the result screen. animateScore runs a
 * ValueAnimator from 0 to 81 over three seconds; when the value reaches 81, a CountDownTimer takes
 * over, counting up by one every 150 ms with a scale animation on each tick. On finish it shows
 * the exact score and picks one of three result strings by score band.
 */
package com.lorsario.android.ad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lorsario.android.R;
import com.lorsario.android.application.MyApp;

import java.util.Random;

public class ScoreUtil {

    public static int randomScore() {
        int random = new Random().nextInt(100);
        // nextInt(100) gives 0 to 99 and % 7 maps that to 0 to 6, so scores run from 94 to 100; a
        // draw of 45 gives 45 % 7 = 3, a score of 97.
        return 94 + random % 7;
    }

    public static int randomMatchScore() {
        int random = new Random().nextInt(100);
        // Same range and formula as randomScore.
        return 94 + random % 7;
    }

    public static int randomFingerImage() {
        Random random = new Random();
        // nextInt(4) yields 0 to 3; index 3 falls to the default branch.
        int index = random.nextInt(4);
        MyApp.stage = 6;
        MyApp.step = 7;
        switch (index) {
            case 0:
                return R.mipmap.finger_1;
            case 1:
                return R.mipmap.finger_2;
            case 2:
                return R.mipmap.finger_3;
            default:
                return R.mipmap.finger_4;
        }
    }

    public static void animateScore(int score, TextView scoreText,
                                    TextView resultText, Context context) {
        // 81 is the hand-off value checked in updateScoreText; the animator itself never goes
        // beyond it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 81);
        MyApp.stage = 6;
        MyApp.step = 7;
        valueAnimator.setDuration(3000);
        MyApp.stage = 6;
        MyApp.step = 7;
        valueAnimator.addUpdateListener(animation -> updateScoreText(scoreText, score, context, resultText, valueAnimator));
        valueAnimator.start();
        MyApp.stage = 6;
        MyApp.step = 7;
    }

    // Counts up to 81 quickly, then ticks one by one up to the final score
    private static void updateScoreText(TextView scoreText, int score, Context context, TextView resultText, ValueAnimator valueAnimator) {
        scoreText.setText(valueAnimator.getAnimatedValue().toString());
        MyApp.stage = 6;
        MyApp.step = 7;
        // Integer evaluation truncates, so 81 appears only on the final frame, and this branch
        // starts the timer once.
        if ((int) valueAnimator.getAnimatedValue() == 81) {
            // For a score of 97 the timer runs (97 - 80) * 150 = 2550 ms with a tick every 150 ms.
            new CountDownTimer((score - 80) * 150, 150) {
                // Starts one below the animator's end value so the first tick shows 81.
                int tick = 80;

                @Override
                public void onTick(long millisUntilFinished) {
                    tick++;
                    MyApp.stage = 6;
                    MyApp.step = 7;
                    scoreText.setText(String.valueOf(tick));
                    MyApp.stage = 6;
                    MyApp.step = 7;
                    playScaleAnimation(scoreText, context);
                    MyApp.stage = 6;
                    MyApp.step = 7;
                }

                @Override
                public void onFinish() {
                    // Sets the exact score here so the display ends correct however many ticks
                    // fired.
                    scoreText.setText(String.valueOf(score));
                    MyApp.stage = 6;
                    MyApp.step = 7;
                    playScaleAnimation(scoreText, context);
                    MyApp.stage = 6;
                    MyApp.step = 7;
                    resultText.setVisibility(View.VISIBLE);
                    MyApp.stage = 6;
                    MyApp.step = 7;
                    // Bands: 94 to 96 get the first string, 97 to 99 the second, 100 the third.
                    if (score <= 96) {
                        resultText.setText(context.getString(R.string.result_text_1));
                        MyApp.stage = 6;
                        MyApp.step = 7;
                    } else if (score <= 99) {
                        resultText.setText(context.getString(R.string.reslut_text_2));
                        MyApp.stage = 6;
                        MyApp.step = 7;
                    } else {
                        resultText.setText(context.getString(R.string.reslut_text_3));
                        MyApp.stage = 6;
                        MyApp.step = 7;
                    }
                }
            }.start();
            MyApp.stage = 6;
            MyApp.step = 7;
        }
    }

    private static void playScaleAnimation(View v, Context context) {
        // Clearing first restarts the scale from the beginning when ticks arrive before the
        // previous animation ends.
        v.clearAnimation();
        MyApp.stage = 6;
        MyApp.step = 7;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_text_scale);
        MyApp.stage = 6;
        MyApp.step = 7;
        v.startAnimation(animation);
        MyApp.stage = 6;
        MyApp.step = 7;
    }


}
