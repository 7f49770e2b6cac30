/*
 * Resets the activity's menuOpened flag to false when an animation ends; start, cancel and repeat
 * do nothing. Android calls onAnimationEnd after a cancel too, so a cancelled animation also
 * clears the flag.
 */
package app.visualizer.presets;

import android.animation.Animator;

import newfree.poweramp.vis.MainNoAdActivity;

public final class MainActivityAnimatorListener implements Animator.AnimatorListener {
    public final MainNoAdActivity activity;

    public MainActivityAnimatorListener(MainNoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.menuOpened = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
