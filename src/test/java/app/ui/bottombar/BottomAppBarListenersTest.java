/*
 * Drives the bottom app bar's animator listeners with real ValueAnimators and checks the state
 * they leave on BottomAppBar. The two clearing listeners must null their animator field whether
 * the animation ends or is cancelled. The FAB translate listener must move a hidden FAB to the
 * mode's offset and show it again. The menu listener must load pendingMenuResId only after a fade
 * that ends normally, and must then place the menu through translateActionMenuView's layout hook.
 */
package app.ui.bottombar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;

import cloud.poweramp.vis.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomAppBarListenersTest {
    private final ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final BottomAppBar bar = new BottomAppBar(context);

    @Test
    public void modeAnimatorIsClearedOnEndAndCancel() {
        // cancel() reports onAnimationCancel before onAnimationEnd, while end() reports only the
        // end, so both paths are run against the same bar.
        for (boolean cancel : new boolean[] {false, true}) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addListener(new BottomAppBarAnimatorListener(bar));
            // The field is set before start so the listener has something to clear.
            bar.modeAnimator = animator;
            animator.start();
            if (cancel) animator.cancel(); else animator.end();
            assertNull(bar.modeAnimator);
        }
    }

    @Test
    public void menuAnimatorIsClearedOnEndAndCancel() {
        for (boolean cancel : new boolean[] {false, true}) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addListener(new BottomAppBarEndAnimatorListener(bar));
            bar.menuAnimator = animator;
            animator.start();
            if (cancel) animator.cancel(); else animator.end();
            assertNull(bar.menuAnimator);
        }
    }

    @Test
    public void hiddenFabMovesToItsOffsetAndShowsAgain() {
        int endOffset = context.getResources().getDimensionPixelOffset(
                com.google.android.material.R.dimen.mtrl_bottomappbar_fabOffsetEndMode);
        FloatingActionButton fab = new FloatingActionButton(context);
        for (int direction : new int[] {View.LAYOUT_DIRECTION_LTR, View.LAYOUT_DIRECTION_RTL}) {
            bar.setLayoutDirection(direction);
            // Measuring exactly 400 px wide makes half the width 200, which is the base of the
            // expected offset.
            bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY));
            fab.hide(new BottomAppBarFabTranslateListener(bar, BottomAppBar.FAB_ALIGNMENT_MODE_END));
            // LTR expects 200 - endOffset, and RTL expects its negation.
            float expected = (200 - endOffset) * (direction == View.LAYOUT_DIRECTION_RTL ? -1 : 1);
            assertEquals(expected, fab.getTranslationX(), 0f);
            // The listener shows the FAB again once hiding finishes, so it ends VISIBLE.
            assertEquals(View.VISIBLE, fab.getVisibility());
        }
        // Centre mode maps to a translation of 0.
        fab.hide(new BottomAppBarFabTranslateListener(bar, BottomAppBar.FAB_ALIGNMENT_MODE_CENTER));
        assertEquals(0f, fab.getTranslationX(), 0f);
    }

    @Test
    public void endedMenuFadeLoadsThePendingMenuOnceAndPlacesIt() {
        ActionMenuView menuView = new ActionMenuView(context);
        bar.getMenu().add("old");
        bar.pendingMenuResId = R.menu.main;
        // A cancelled fade must leave both the pending resource id and the old menu untouched.
        ValueAnimator cancelled = ValueAnimator.ofFloat(0, 1);
        cancelled.addListener(new BottomAppBarMenuAnimatorListener(bar, menuView, BottomAppBar.FAB_ALIGNMENT_MODE_END, true));
        cancelled.start();
        cancelled.cancel();
        assertEquals(R.menu.main, bar.pendingMenuResId);
        assertEquals("old", bar.getMenu().getItem(0).getTitle());

        Animator fade = ValueAnimator.ofFloat(0, 1);
        fade.addListener(new BottomAppBarMenuAnimatorListener(bar, menuView, BottomAppBar.FAB_ALIGNMENT_MODE_END, true));
        fade.start();
        // A fade that ends normally loads the pending menu once, replacing the old item, and
        // resets pendingMenuResId to 0.
        fade.end();
        assertEquals(0, bar.pendingMenuResId);
        assertEquals(1, bar.getMenu().size());
        assertSame(bar.getMenu().findItem(R.id.action_menu), bar.getMenu().getItem(0));
        // This first layout triggers the deferred placement: in LTR a left edge of 250 gives a
        // translation of -250.
        menuView.layout(250, 0, 350, 56);
        assertEquals(-250f, menuView.getTranslationX(), 0f);
    }
}
