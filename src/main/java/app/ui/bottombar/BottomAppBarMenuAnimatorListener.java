/*
 * Finishes a bottom-bar menu animation. Unless the animation was cancelled, it swaps in any
 * pending menu resource. It then moves the action menu view for the alignment mode and attachment
 * state captured at construction.
 */
package app.ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

public final class BottomAppBarMenuAnimatorListener extends AnimatorListenerAdapter {
    public BottomAppBarMenuAnimatorListener(
            BottomAppBar bottomAppBar, ActionMenuView menuView, int fabAlignmentMode, boolean fabAttached) {
        this.bar = bottomAppBar;
        this.menuView = menuView;
        this.fabAlignmentMode = fabAlignmentMode;
        this.fabAttached = fabAttached;
    }

    public boolean cancelled;
    public final ActionMenuView menuView;
    public final int fabAlignmentMode;
    public final boolean fabAttached;
    public final BottomAppBar bar;

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled
        // animation from swapping the menu or moving the view.
        if (!cancelled) {
            int menuToBeLoaded = bar.pendingMenuResId;
            // A pending id of 0 means no menu is queued. In that case the menu stays as it is, and
            // menuReplaced is passed on as false.
            boolean menuReplaced = menuToBeLoaded != 0;

            if (menuReplaced) {
                // The pending id is cleared before the menu is replaced, so the same resource is
                // not loaded again at a later animation end.
                bar.pendingMenuResId = 0;
                bar.getMenu().clear();
                bar.replaceMenu(menuToBeLoaded);
            }
            bar.translateActionMenuView(menuView, fabAlignmentMode, fabAttached, menuReplaced);
        }
    }
}
