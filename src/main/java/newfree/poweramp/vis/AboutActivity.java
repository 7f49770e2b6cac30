package newfree.poweramp.vis;

import android.os.Bundle;

import cloud.poweramp.vis.R;

import d.g_2;

public class AboutActivity extends g_2 {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeAction);
        d.a_2 ab = p().h();
        if (ab != null) {
            ab.m(true);
            ab.n();
            ab.q();
            ab.o();
        }
        setContentView(R.layout.activity_about);
    }

    /**
     * Going back and returning true reports the action as handled.
     */
    @Override
    public final boolean q() {
        onBackPressed();
        return true;
    }
}
