/*
 * Screen that collects two names and opens the result screen for them. initViews binds the two
 * text fields, the start button and a background layout, and initListeners then adds a feed ad
 * slot, the click handler and one text watcher per field. Each watcher stores the trimmed length
 * of its own field and reads the length the other watcher stored, so the button's alpha reflects
 * both fields after every edit. A tap on the start button checks both texts again through
 * InputUtils.anyBlank and either launches NameResultActivity with them or shows a short toast.
 */
package com.lorsario.android.activity;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsario.android.R;
import com.lorsario.android.application.MyApp;
import com.lorsario.android.base.BaseActivity;
import com.lorsario.android.base.InputUtils;
import com.lorsario.android.base.SimpleTextWatcher;

public class NameActivity extends BaseActivity {


    private TextView startButton;
    /**
     * Trimmed lengths cached by the watchers; both start at 0, so an edit in only one field leaves
     * the button at half alpha until the other field also gets a non-blank edit.
     */
    private int herNameLength = 0;
    private int yourNameLength = 0;

    private EditText yourNameEt;
    private EditText herNameEt;
    private View nullLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_name;
    }

    @Override
    public void initViews() {
        startButton = findViewById(R.id.start_test);
        MyApp.stage = 6;
        MyApp.step = 7;
        yourNameEt = findViewById(R.id.your_name_et);
        MyApp.stage = 6;
        MyApp.step = 7;
        herNameEt = findViewById(R.id.her_name_et);
        MyApp.stage = 6;
        MyApp.step = 7;
        nullLayout = findViewById(R.id.null_layout);
        MyApp.stage = 6;
        MyApp.step = 7;
    }

    @Override
    public void initListeners() {
        addFeedSlot(findViewById(R.id.ad_container));
        MyApp.stage = 6;
        MyApp.step = 7;
        // Both views send clicks to this activity's onClick, which tells them apart by view id.
        startButton.setOnClickListener(this);
        MyApp.stage = 6;
        MyApp.step = 7;
        nullLayout.setOnClickListener(this);
        MyApp.stage = 6;
        MyApp.step = 7;
        yourNameEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                yourNameLength = s.toString().trim().length();
                MyApp.stage = 6;
                MyApp.step = 7;
                // The start button looks enabled only when both names are filled in
                if (yourNameLength > 0 && herNameLength > 0) {
                    startButton.setAlpha(1.0f);
                    MyApp.stage = 6;
                    MyApp.step = 7;
                } else {
                    startButton.setAlpha(0.5f);
                    MyApp.stage = 6;
                    MyApp.step = 7;
                }
            }
        });
        herNameEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                herNameLength = s.toString().trim().length();
                MyApp.stage = 6;
                MyApp.step = 7;
                // Mirrors the check in the other watcher; typing "Ann" here while the other field
                // holds only spaces gives lengths 3 and 0, so alpha stays 0.5.
                if (yourNameLength > 0 && herNameLength > 0) {
                    startButton.setAlpha(1.0f);
                    MyApp.stage = 6;
                    MyApp.step = 7;
                } else {
                    startButton.setAlpha(0.5f);
                    MyApp.stage = 6;
                    MyApp.step = 7;
                }
            }
        });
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
            // Tapping the background layout only hides the soft keyboard.
            case R.id.null_layout:
                InputUtils.hideKeyboard(this);
                MyApp.stage = 6;
                MyApp.step = 7;
                break;
            case R.id.start_test:
                // The alpha is only visual and the button stays clickable, so emptiness is checked
                // again here through InputUtils.anyBlank, and the names are passed on untrimmed.
                if (!InputUtils.anyBlank(yourNameEt.getText().toString(), herNameEt.getText().toString())) {
                    NameResultActivity.launch(this, yourNameEt.getText().toString(), herNameEt.getText().toString());
                    MyApp.stage = 6;
                    MyApp.step = 7;
                } else {
                    Toast.makeText(this, R.string.your_name_null, Toast.LENGTH_SHORT).show();
                    MyApp.stage = 6;
                    MyApp.step = 7;
                }
                break;
        }
    }
}
