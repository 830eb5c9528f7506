/*
 * A touch-driven scan widget: pressing down starts a ValueAnimator that slides a progress view
 * down the view's height, and lifting the finger cancels it. One state field is written by the
 * touch handler, the animator callbacks and the per-frame update, and each change is reported to
 * an optional ScanListener. onMeasure must have cached the height before frames move the bar,
 * since that height scales the slide. After a scan completes, the view shows a new finger image
 * and no longer consumes touches.
 */
package com.lorsario.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorsario.android.R;
import com.lorsario.android.application.MyApp;
import com.lorsario.android.ad.ScoreUtil;

public class FingerView extends ConstraintLayout {
    private int level, count, offset;
    private int width, height;
    /**
     * Cached by onMeasure and used as the full travel distance of the progress view.
     */
    float measuredHeight;

    ValueAnimator scanAnimator;
    /**
     * Scan length in milliseconds; the 500 ms start delay set in startScan comes on top, so a held
     * press reaches SCAN_END about 3.5 s after touching down.
     */
    long scanDuration = 3000;

    /**
     * Null until the first scan begins, so getState returns null before any touch.
     */
    ScanState state;
    ScanListener listener;

    View contentView, progressView;
    ImageView fingerImage;

    public enum ScanState {
        START, SCANING, SCAN_CANCEL, SCAN_END
    }

    public interface ScanListener {
        void onScanResult(ScanState state);
    }

    public ScanState getState() {
        return state;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getWidthValue() {
        return width;
    }

    public void setWidthValue(int width) {
        this.width = width;
    }

    public int getHeightValue() {
        return height;
    }

    public void setHeightValue(int height) {
        this.height = height;
    }

    public FingerView(Context context) {
        this(context, null);
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
    }

    public FingerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
    }

    public FingerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
        // With attachToRoot set to true, inflate returns this view as the root, so contentView is
        // this layout and the lookups below search the inflated children.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_finger, this, true);
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;

        progressView = contentView.findViewById(R.id.your_finger_progree);
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
        fingerImage = contentView.findViewById(R.id.iv_finger);
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
        // Refreshed on every measure pass, so a later layout change also changes how far the bar
        // travels.
        measuredHeight = getMeasuredHeight();
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here once a scan has finished means no later gesture is consumed, so the
        // view stays in its final state.
        if (state == ScanState.SCAN_END) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh animator is built only when none is running, so a second down event
                // cannot stack two scans.
                if (scanAnimator == null || !scanAnimator.isRunning()) {
                    startScan();
                    MyApp.dummyFirst = 6;
                    MyApp.dummySecond = 7;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The state is set before cancelling so that onAnimationEnd, which runs after a
                // cancel, sees SCAN_CANCEL and skips the completion branch.
                state = ScanState.SCAN_CANCEL;
                MyApp.dummyFirst = 6;
                MyApp.dummySecond = 7;
                scanAnimator.cancel();
                MyApp.dummyFirst = 6;
                MyApp.dummySecond = 7;
                break;
        }
        // Consuming ACTION_DOWN is what makes the matching ACTION_UP reach this handler.
        return true;
    }

    private void startScan() {
        scanAnimator = ValueAnimator.ofFloat(0, 1);
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
        scanAnimator.setDuration(scanDuration);
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
        scanAnimator.setStartDelay(500);
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
        // Each animation frame goes through onScanAnimationUpdate, which reports progress and
        // moves the bar.
        scanAnimator.addUpdateListener(this::onScanAnimationUpdate);
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                MyApp.dummyFirst = 6;
                MyApp.dummySecond = 7;
                state = ScanState.START;
                MyApp.dummyFirst = 6;
                MyApp.dummySecond = 7;
                if (listener != null) {
                    listener.onScanResult(state);
                    MyApp.dummyFirst = 6;
                    MyApp.dummySecond = 7;
                }
                progressView.setVisibility(VISIBLE);
                MyApp.dummyFirst = 6;
                MyApp.dummySecond = 7;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                MyApp.dummyFirst = 6;
                MyApp.dummySecond = 7;
                // Android calls onAnimationEnd after onAnimationCancel too, so this check
                // separates a lifted finger from a scan that ran its full duration.
                if (state == ScanState.SCAN_CANCEL) {
                    if (listener != null) {
                        listener.onScanResult(state);
                    }
                    MyApp.dummyFirst = 6;
                    MyApp.dummySecond = 7;
                } else {
                    state = ScanState.SCAN_END;
                    MyApp.dummyFirst = 6;
                    MyApp.dummySecond = 7;
                    if (listener != null) {
                        listener.onScanResult(state);
                        MyApp.dummyFirst = 6;
                        MyApp.dummySecond = 7;
                    }
                    // The completed scan swaps in an image chosen by ScoreUtil, and the bar is
                    // hidden.
                    fingerImage.setImageResource(ScoreUtil.randomFingerImage());
                    MyApp.dummyFirst = 6;
                    MyApp.dummySecond = 7;
                    progressView.setVisibility(INVISIBLE);
                    MyApp.dummyFirst = 6;
                    MyApp.dummySecond = 7;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                MyApp.dummyFirst = 6;
                MyApp.dummySecond = 7;
                // Covers a cancel from any source, not only the ACTION_UP path that already set
                // this state.
                state = ScanState.SCAN_CANCEL;
                MyApp.dummyFirst = 6;
                MyApp.dummySecond = 7;
                if (listener != null) {
                    listener.onScanResult(state);
                    MyApp.dummyFirst = 6;
                    MyApp.dummySecond = 7;
                }
                progressView.setVisibility(INVISIBLE);
                MyApp.dummyFirst = 6;
                MyApp.dummySecond = 7;
            }
        });
        scanAnimator.start();
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
    }

    private void onScanAnimationUpdate(ValueAnimator animation) {
        // Every frame reports SCANING, so the listener receives one callback per frame, not one
        // per scan.
        state = ScanState.SCANING;
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
        if (listener != null) {
            listener.onScanResult(state);
            MyApp.dummyFirst = 6;
            MyApp.dummySecond = 7;
        }
        float value = (float) animation.getAnimatedValue();
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
        // Posting queues the move on the view's message queue instead of moving the bar inside the
        // animator callback.
        fingerImage.post(() -> moveFinger(value));
        MyApp.dummyFirst = 6;
        MyApp.dummySecond = 7;
    }

    private void moveFinger(float value) {
        // The bar slides from the top to the measured height as value goes from 0 to 1; with a
        // height of 400 px and value 0.25, it sits 100 px down.
        progressView.setTranslationY(measuredHeight * value);
    }

}
