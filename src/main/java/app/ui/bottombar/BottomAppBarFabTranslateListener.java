package app.ui.bottombar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BottomAppBarFabTranslateListener extends FloatingActionButton.OnVisibilityChangedListener {
    public final int fabAlignmentMode;
    public final BottomAppBar bar;

    public BottomAppBarFabTranslateListener(BottomAppBar bottomAppBar, int fabAlignmentMode) {
        this.bar = bottomAppBar;
        this.fabAlignmentMode = fabAlignmentMode;
    }

    @Override
    public void onHidden(FloatingActionButton fab) {
        // The translation comes from the alignment mode fixed at construction, so a different mode
        // needs a new listener.
        fab.setTranslationX(bar.getFabTranslationX(fabAlignmentMode));
        fab.show(
                new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onShown(FloatingActionButton fab) {
                    }
                });
    }
}
