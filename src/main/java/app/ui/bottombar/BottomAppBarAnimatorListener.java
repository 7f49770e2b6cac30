/*
 * Sets the bar's modeAnimator field back to null when the animation ends. Android also calls
 * onAnimationEnd after a cancel, so both outcomes clear it.
 */
package app.ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {
    public BottomAppBarAnimatorListener(BottomAppBar bottomAppBar) {
        this.bar = bottomAppBar;
    }

    public final BottomAppBar bar;

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bar.modeAnimator = null;
    }
}
