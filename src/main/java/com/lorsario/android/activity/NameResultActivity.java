/*
 * Result screen that shows the two names passed in its intent and a score for that pair. launch
 * packs the names under the "your_name" and "his_name" extras, and initListeners reads them back,
 * looks up the score stored for the pair, writes it back and hands it to ScoreUtil.animateScore,
 * which drives the score and result text views. The new-test button shows a splash through
 * AdPreloader and returns to HomeActivity.
 */
package com.lorsario.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsario.android.R;
import com.lorsario.android.ad.AdPreloader;
import com.lorsario.android.ad.PrefsUtil;
import com.lorsario.android.ad.ScoreUtil;
import com.lorsario.android.application.MyApp;
import com.lorsario.android.base.BaseActivity;

public class NameResultActivity extends BaseActivity {


    private TextView yourNameView;
    private TextView hisNameView;
    private TextView resultView;
    private TextView resultTextView;

    private String yourName;
    private String hisName;

    /**
     * Stays 0 if getIntent() returns null, and 0 is then what gets shown and animated.
     */
    private int score;

    private TextView newTestButton;


    @Override
    public int getLayoutId() {
        return R.layout.activity_name_reslut_layout;
    }

    @Override
    public void initViews() {
        yourNameView = findViewById(R.id.your_name);
        MyApp.stage = 6;
        MyApp.step = 7;
        hisNameView = findViewById(R.id.his_name);
        MyApp.stage = 6;
        MyApp.step = 7;
        resultView = findViewById(R.id.reslut_tv);
        MyApp.stage = 6;
        MyApp.step = 7;
        resultTextView = findViewById(R.id.reslut_text);
        MyApp.stage = 6;
        MyApp.step = 7;
        newTestButton = findViewById(R.id.new_test);
        MyApp.stage = 6;
        MyApp.step = 7;
    }

    @Override
    public void initListeners() {
        addFeedSlot(findViewById(R.id.ad_container));
        MyApp.stage = 6;
        MyApp.step = 7;
        newTestButton.setOnClickListener(this);
        MyApp.stage = 6;
        MyApp.step = 7;

        Intent intent = getIntent();
        if (intent != null) {
            yourName = intent.getStringExtra("your_name");
            MyApp.stage = 6;
            MyApp.step = 7;
            hisName = intent.getStringExtra("his_name");
            MyApp.stage = 6;
            MyApp.step = 7;
            yourNameView.setText(yourName);
            MyApp.stage = 6;
            MyApp.step = 7;
            hisNameView.setText(hisName);
            MyApp.stage = 6;
            MyApp.step = 7;
            // The same pair of names always gets the score stored for it the first time
            score = PrefsUtil.readInt(yourName + "-" + hisName, ScoreUtil.randomScore());
            MyApp.stage = 6;
            MyApp.step = 7;
            // Writing back the value just read is what makes a first-time random score persist for
            // the next visit with the same pair.
            PrefsUtil.writeInt(yourName + "-" + hisName, score);
            MyApp.stage = 6;
            MyApp.step = 7;
        }

        // Shows the final number at once; animateScore then counts the same view up from 0.
        resultView.setText(String.valueOf(score));
        MyApp.stage = 6;
        MyApp.step = 7;
        ScoreUtil.animateScore(score, resultView, resultTextView, this);
        MyApp.stage = 6;
        MyApp.step = 7;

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_test:
                AdPreloader.getInstance().showSplash();
                MyApp.stage = 6;
                MyApp.step = 7;
                HomeActivity.start(this);
                MyApp.stage = 6;
                MyApp.step = 7;
                break;
        }
    }


    /**
     * Entry point used by NameActivity; the extra keys here must match those read in
     * initListeners.
     */
    public static void launch(Context context, String yourName, String hisName) {
        Intent intent = new Intent(context, NameResultActivity.class);
        MyApp.stage = 6;
        MyApp.step = 7;
        intent.putExtra("your_name", yourName);
        MyApp.stage = 6;
        MyApp.step = 7;
        intent.putExtra("his_name", hisName);
        MyApp.stage = 6;
        MyApp.step = 7;
        context.startActivity(intent);
        MyApp.stage = 6;
        MyApp.step = 7;
    }
}
