/*
 * Tests the shared behaviour of WGBaseActivity, WGBaseFragmentActivity and BaseFragment: the
 * loading dialog, showing dialogs by tag, and the double-press exit. It also tests how the
 * bulletin dialog closes. Each base is wrapped in a small subclass that implements Host, so one
 * loop can drive all three through the same calls. Dialog state is checked only after the main
 * looper has been idled.
 */
package com.lanrenia.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface.OnCancelListener;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrenia.hgame.R;
import com.lanrenia.hgame.app.WGBaseActivity;
import com.lanrenia.hgame.app.WGBaseFragmentActivity;
import com.lanrenia.hgame.dialog.BulletinDialog;
import com.lanrenia.hgame.dialog.LoadingDialog;
import com.ralsalia.android.util.DisplayUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Gives the tests one way to reach each base's protected showLoading, removeLoading and
     * showDialogFragment, and its fragment manager.
     */
    interface Host {
        void load(String t, OnCancelListener l, boolean c);
        void unload();
        void tag(Dialog d, String t, OnCancelListener l);
        FragmentManager fm();
    }

    public static class Act extends WGBaseActivity implements Host {
        public void load(String t, OnCancelListener l, boolean c) { showLoading(t, l, c); }
        public void unload() { removeLoading(); }
        public void tag(Dialog d, String t, OnCancelListener l) { showDialogFragment(d, t, l); }
        public FragmentManager fm() { return getSupportFragmentManager(); }
        /**
         * exit exposes doubleClickExit. Frag has no such method, so the exit test covers only the
         * two activities.
         */
        boolean exit() { return doubleClickExit(); }
    }

    public static class FAct extends WGBaseFragmentActivity implements Host {
        public void load(String t, OnCancelListener l, boolean c) { showLoading(t, l, c); }
        public void unload() { removeLoading(); }
        public void tag(Dialog d, String t, OnCancelListener l) { showDialogFragment(d, t, l); }
        public FragmentManager fm() { return getSupportFragmentManager(); }
        boolean exit() { return doubleClickExit(); }
    }

    public static class Frag extends BaseFragment implements Host {
        public void load(String t, OnCancelListener l, boolean c) { showLoading(t, l, c); }
        public void unload() { removeLoading(); }
        public void tag(Dialog d, String t, OnCancelListener l) { showDialogFragment(d, t, l); }
        /**
         * For the fragment, the tag count is checked in its child fragment manager.
         */
        public FragmentManager fm() { return getChildFragmentManager(); }
    }

    /**
     * JUnit creates a new test instance for each method, so both activities are built fresh for
     * every test.
     */
    private final Act act = Robolectric.buildActivity(Act.class).setup().get();
    private final FAct fact = Robolectric.buildActivity(FAct.class).setup().get();

    private List<Host> hosts() {
        Frag frag = new Frag();
        // commitNow attaches the fragment at once, so it can show dialogs straight away in the
        // same test.
        fact.getSupportFragmentManager().beginTransaction().add(frag, null).commitNow();
        return Arrays.asList(act, fact, frag);
    }

    /**
     * Runs all main-looper work that is due now.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Also moves the clock 3 seconds forward, enough for the exit test to treat the next press as
     * a first press again.
     */
    private static void later() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); }

    private static Dialog shownLoading() {
        idle();
        // The cast makes the test fail if the newest dialog is not a LoadingDialog.
        return (LoadingDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void loadingDialogInEachBase() {
        // The loading dialog is expected to be 126 dp square, converted with the same rounding
        // DisplayUtil uses.
        int px = DisplayUtil.getInt(act, 126);
        for (Host h : hosts()) {
            int[] cancels = {0};
            OnCancelListener l = d -> cancels[0]++;
            // Expected: an empty text falls back to R.string.loading, and with cancelable set to
            // false, back leaves the dialog showing.
            h.load("", l, false);
            Dialog first = shownLoading();
            assertEquals(act.getString(R.string.loading), text(first));
            WindowManager.LayoutParams lp = first.getWindow().getAttributes();
            assertEquals(px, lp.width);
            assertEquals(px, lp.height);
            first.onBackPressed();
            assertTrue(first.isShowing());

            // A second showLoading must replace the first dialog, not stack on top of it.
            h.load("Wait", l, true);
            Dialog second = shownLoading();
            assertFalse(first.isShowing());
            assertEquals("Wait", text(second));
            second.onBackPressed();
            idle();
            assertFalse(second.isShowing());
            // Only the cancellable dialog's back press counts, so the listener ran once. The class
            // name labels which base failed.
            assertEquals(h.getClass().getSimpleName(), 1, cancels[0]);

            // With a null listener the dialog still shows, and removeLoading must close it.
            h.load("Again", null, true);
            Dialog third = shownLoading();
            assertTrue(third.isShowing());
            h.unload();
            idle();
            assertFalse(third.isShowing());
        }
    }

    @Test
    public void dialogByTagInEachBase() {
        for (Host h : hosts()) {
            int[] cancels = {0};
            Dialog one = new Dialog(act);
            Dialog two = new Dialog(act);
            // Showing a second dialog under the same tag must dismiss the first and leave exactly
            // one fragment with that tag.
            h.tag(one, "t", null);
            idle();
            assertTrue(one.isShowing());
            h.tag(two, "t", d -> cancels[0]++);
            idle();
            assertFalse(one.isShowing());
            assertTrue(two.isShowing());
            assertEquals(1, h.fm().getFragments().stream().filter(f -> "t".equals(f.getTag())).count());
            // Cancelling the dialog must reach the listener passed with the second show.
            two.cancel();
            idle();
            assertEquals(1, cancels[0]);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void bulletinClosesOnlyByCloseButton() {
        BulletinDialog d = new BulletinDialog(act);
        d.show();
        DisplayMetrics m = act.getResources().getDisplayMetrics();
        // In landscape, the bulletin's width is expected to be 90% of the screen height, cut down
        // by the int cast.
        assertEquals((int) (m.heightPixels * 0.9), d.getWindow().getAttributes().width);
        // Neither back nor a touch outside may close it; only the close button does.
        d.onBackPressed();
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        assertTrue(d.isShowing());
        d.findViewById(R.id.ib_close).performClick();
        assertFalse(d.isShowing());
    }

    /**
     * After a quiet gap, the first press returns false and shows one toast. A quick second press
     * returns true. After another gap, a press counts as a first press again and shows a second
     * toast.
     */
    private static void checkExit(BooleanSupplier exit) {
        later();
        int toasts = ShadowToast.shownToastCount();
        assertFalse(exit.getAsBoolean());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(exit.getAsBoolean());
        later();
        assertFalse(exit.getAsBoolean());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    @Config(instrumentedPackages = "com.lanrenia.android.app") // fake clock for currentTimeMillis
    public void doubleClickExitInBothActivities() {
        checkExit(act::exit);
        checkExit(fact::exit);
    }
}
