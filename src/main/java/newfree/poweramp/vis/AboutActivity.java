/*
 * Shows the about layout with an up arrow in the support action bar; pressing up runs the same
 * back handling as the system back key.
 */
package newfree.poweramp.vis;

import android.os.Bundle;

import cloud.poweramp.vis.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeAction);
        // getSupportActionBar can return null, so the home and title options are set only when a
        // bar exists.
        ActionBar ab = getDelegate().getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
        setContentView(R.layout.activity_about);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
