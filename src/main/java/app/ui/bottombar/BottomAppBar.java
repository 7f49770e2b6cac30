/*
 * Extends Material's bottom app bar with public state that this package's animator listeners read
 * and clear: the two running animators and the menu resource waiting to be loaded. It also adds
 * two geometry helpers. getFabTranslationX turns an alignment mode into a horizontal offset from
 * the bar's centre. translateActionMenuView shifts the action menu to the start edge, and for a
 * freshly replaced menu it waits for the next layout, when the new bounds exist.
 */
package app.ui.bottombar;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;

/**
 * Material's bottom app bar with the members that the listeners of this package read and set.
 */
public class BottomAppBar extends com.google.android.material.bottomappbar.BottomAppBar {
    /** The running FAB alignment mode animation, null when none runs. */
    public Animator modeAnimator;

    /** The running menu animation, null when none runs. */
    public Animator menuAnimator;

    /** The menu resource to load once the menu animation ends, 0 for none. */
    public int pendingMenuResId;

    public BottomAppBar(Context context) {
        super(context);
    }

    public BottomAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The FAB's distance from the bar's centre in the given alignment mode: 0 in the centre, else
     * to its place at the end, negative in right-to-left.
     */
    public int getFabTranslationX(int fabAlignmentMode) {
        if (fabAlignmentMode != FAB_ALIGNMENT_MODE_END) {
            return 0;
        }
        int endOffset = getResources().getDimensionPixelOffset(R.dimen.mtrl_bottomappbar_fabOffsetEndMode);
        // Half the measured width is the centre. For example, a bar measured at 400 px gives 200 -
        // endOffset, which puts the FAB endOffset px in from the end edge. The result depends on
        // getMeasuredWidth, so the bar must already be measured; at width 0 it would yield
        // -endOffset.
        int distance = getMeasuredWidth() / 2 - endOffset;
        // In right-to-left the end is on the left, so the same distance is negated.
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL ? -distance : distance;
    }

    /**
     * Moves the action menu to the start side while an attached FAB sits at the end, back to 0
     * otherwise. A menu just replaced is placed after its next layout.
     */
    public void translateActionMenuView(final ActionMenuView menuView, final int fabAlignmentMode,
                                        final boolean fabAttached, boolean menuReplaced) {
        final Runnable place = new Runnable() {
            @Override
            public void run() {
                // Any other mode, or a detached FAB, resets the translation to 0.
                float x = 0;
                if (fabAttached && fabAlignmentMode == FAB_ALIGNMENT_MODE_END) {
                    boolean rtl = ViewCompat.getLayoutDirection(BottomAppBar.this) == ViewCompat.LAYOUT_DIRECTION_RTL;
                    // In LTR, -left slides the menu's left edge to 0; a menu laid out at 250..350
                    // gets -250. In RTL, width - right slides its right edge onto the bar's right
                    // edge.
                    x = rtl ? getMeasuredWidth() - menuView.getRight() : -menuView.getLeft();
                }
                menuView.setTranslationX(x);
            }
        };
        // A menu that was not replaced already has valid left and right values, so it is placed at
        // once.
        if (!menuReplaced) {
            place.run();
            return;
        }
        // A replaced menu's getLeft and getRight still describe the old layout, so placement waits
        // until the view reports its next layout.
        menuView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself before placing, so it fires once; later layouts do
                // not reapply the translation.
                menuView.removeOnLayoutChangeListener(this);
                place.run();
            }
        });
    }
}
