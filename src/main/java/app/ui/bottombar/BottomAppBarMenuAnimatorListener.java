package app.ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

public final class BottomAppBarMenuAnimatorListener extends AnimatorListenerAdapter {
    public BottomAppBarMenuAnimatorListener(
            BottomAppBar bottomAppBar, ActionMenuView contents, int m, boolean enter) {
        this.bar = bottomAppBar;
        this.menuView = contents;
        this.menuId = m;
        this.animate = enter;
    }

    /**
     * Set on cancel and not cleared anywhere in this class.
     */
    public boolean cancelled;
    public final ActionMenuView menuView;
    public final int menuId;
    public final boolean animate;
    public final BottomAppBar bar;

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also fires after a cancel. The flag stops a cancelled animation from
        // touching the menu.
        if (!cancelled) {
            int menuToBeLoaded = bar.pendingMenuResId;
            // Zero means no menu is pending. The field is reset before loading so the pending menu
            // is loaded once.
            boolean shouldHideNavAndFab = menuToBeLoaded != 0;

            if (shouldHideNavAndFab) {
                bar.pendingMenuResId = 0;
                bar.getMenu().clear();
                bar.replaceMenu(menuToBeLoaded);
            }
            bar.translateActionMenuView(menuView, menuId, animate, shouldHideNavAndFab);
        }
    }
}
