/*
 * Checks the two score screens: the name result, whose score is kept per ordered pair of names,
 * and the finger screen, where two held fingers lead to a score. Each score counts up and must end
 * on its number and the text that band picks for it. Scan timings are driven by idle, so a held
 * finger takes its full scan time on the clock.
 */
package com.lorsario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsario.android.activity.HomeActivity;
import com.lorsario.android.activity.NameResultActivity;
import com.lorsario.android.ad.PrefsUtil;
import com.lorsario.android.ui.FingerView;
import com.lorsario.android.ui.FingerView.ScanState;

import org.junit.Test;

public class ScoreScreensTest extends AppTestBase {

    /** The band text that a final score must end on. */
    private static int band(int score) {
        // Bands by upper bound: 96 and below give result_text_1, 97 to 99 give reslut_text_2, 100
        // and above give reslut_text_3; the scores 96, 97, 99 and 100 test each edge.
        return score <= 96 ? R.string.result_text_1 : score <= 99 ? R.string.reslut_text_2 : R.string.reslut_text_3;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the name result for two names and lets its count-up run out. */
    private Activity nameResult(Activity home, String yourName, String hisName) throws Exception {
        // launch records its intent on home, so next(home) builds that result screen.
        NameResultActivity.launch(home, yourName, hisName);
        Activity result = next(home);
        idle(8000);
        return result;
    }

    private static void assertScoreShown(Activity activity, int score) {
        assertEquals(String.valueOf(score), text(activity, R.id.reslut_tv));
        assertTrue(shown(activity, R.id.reslut_text));
        assertEquals(activity.getString(band(score)), text(activity, R.id.reslut_text));
    }

    @Test
    public void nameResultKeepsOneScorePerOrderedPair() throws Exception {
        Activity home = launch();
        // Scores are kept under "yourName-hisName", so a score written before opening is shown
        // instead of a new one.
        PrefsUtil.writeInt("Ann-Bob", 80);
        Activity result = nameResult(home, "Ann", "Bob");
        assertEquals("Ann", text(result, R.id.your_name));
        assertEquals("Bob", text(result, R.id.his_name));
        assertScoreShown(result, 80);

        // With the names swapped the key is "Bob-Ann", which has no score yet: a new one from 94
        // to 100 is stored and shown, and a second opening shows that same stored value.
        result = nameResult(home, "Bob", "Ann");
        int stored = PrefsUtil.readInt("Bob-Ann", -1);
        assertTrue(stored >= 94 && stored <= 100);
        assertScoreShown(result, stored);
        assertScoreShown(nameResult(home, "Bob", "Ann"), stored);

        click(result, R.id.new_test);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nameResultEndsOnTheBandOfItsScore() throws Exception {
        Activity home = launch();
        for (int score : new int[] {96, 97, 99, 100}) {
            PrefsUtil.writeInt("A-" + score, score);
            assertScoreShown(nameResult(home, "A", String.valueOf(score)), score);
        }
    }

    private static void touch(FingerView finger, int action) {
        // Down time and event time 0, at (10, 10), with no meta state; only the action differs
        // between calls.
        finger.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    private Activity fingerScreen() throws Exception {
        Activity home = launch();
        click(home, R.id.fingerprint_layout);
        return next(home);
    }

    @Test
    public void twoHeldFingersEndInMatchScore() throws Exception {
        Activity screen = fingerScreen();
        FingerView first = screen.findViewById(R.id.finger1);
        FingerView second = screen.findViewById(R.id.finger2);

        touch(first, MotionEvent.ACTION_DOWN);
        idle(600);
        assertTrue(shown(screen, R.id.scanning_status));
        assertEquals(screen.getString(R.string.scanning), text(screen, R.id.scanning_status));
        // By 3600 ms in all the first scan has ended: status hidden, no result yet with one
        // finger, a 500 ms vibration and a finger image set.
        idle(3000);
        assertEquals(ScanState.SCAN_END, first.getState());
        assertFalse(shown(screen, R.id.scanning_status));
        assertFalse(shown(screen, R.id.reslut_layout));
        assertEquals(500, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(((ImageView) first.findViewById(R.id.iv_finger)).getDrawable() != null);

        touch(second, MotionEvent.ACTION_DOWN);
        // The second finger's 3600 ms hold ends its scan and only then is the result layout shown;
        // the 8000 ms idle lets the count-up finish.
        idle(3600);
        assertEquals(ScanState.SCAN_END, second.getState());
        assertTrue(shown(screen, R.id.reslut_layout));
        idle(8000);
        int score = Integer.parseInt(text(screen, R.id.reslut_tv));
        assertTrue(score >= 94 && score <= 100);
        assertScoreShown(screen, score);

        click(screen, R.id.new_test);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onBackPressed();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void liftingEarlyCancelsTheScan() throws Exception {
        Activity screen = fingerScreen();
        FingerView first = screen.findViewById(R.id.finger1);

        touch(first, MotionEvent.ACTION_DOWN);
        idle(1000);
        // Lifting after 1000 ms, before the scan ends, sets SCAN_CANCEL at once and puts the
        // cancel text in the status.
        touch(first, MotionEvent.ACTION_UP);
        assertEquals(ScanState.SCAN_CANCEL, first.getState());
        assertTrue(shown(screen, R.id.scanning_status));
        assertEquals(screen.getString(R.string.cancel), text(screen, R.id.scanning_status));
        // The cancel text is hidden within 600 ms, and 4000 ms more, past a full scan time, still
        // leaves the state cancelled and no result shown.
        idle(600);
        assertFalse(shown(screen, R.id.scanning_status));
        idle(4000);
        assertEquals(ScanState.SCAN_CANCEL, first.getState());
        assertFalse(shown(screen, R.id.reslut_layout));
    }
}
