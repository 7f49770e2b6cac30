package app.ui.bottombar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BottomAppBarFabTranslateListener extends FloatingActionButton.OnVisibilityChangedListener {
    public final int offset;
    public final BottomAppBar bar;

    public BottomAppBarFabTranslateListener(BottomAppBar bottomAppBar, int offset) {
        this.bar = bottomAppBar;
        this.offset = offset;
    }

    @Override
    public void onHidden(FloatingActionButton fab) {
        // The translation comes from the offset fixed at construction, so a different offset needs
        // a new listener.
        fab.setTranslationX(bar.getFabTranslationX(offset));
        fab.show(
                new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onShown(FloatingActionButton fab) {
                    }
                });
    }
}
