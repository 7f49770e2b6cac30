package app.ui.bottombar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BottomAppBarFabTranslateListener extends FloatingActionButton.a_2 {
    public final int offset;
    public final BottomAppBar bar;

    public BottomAppBarFabTranslateListener(BottomAppBar bottomAppBar, int offset) {
        this.bar = bottomAppBar;
        this.offset = offset;
    }

    @Override
    public void a(FloatingActionButton fab) {
        // The translation comes from the offset fixed at construction, so a different offset needs
        // a new listener.
        fab.setTranslationX(bar.t(offset));
        fab.k(
                new FloatingActionButton.a_2() {
                    @Override
                    public void b() {
                    }
                },
                true);
    }
}
