/*
 * Starts AboutActivity under Robolectric and checks, in order, that the support action bar has the
 * home-as-up display flag set, that the first child of the content frame is a TextView showing the
 * about_text string, and that a click on android.R.id.home finishes the activity.
 */
package newfree.poweramp.vis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import cloud.poweramp.vis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsItsTextUnderAnActionBarWhoseUpFinishesIt() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        ActionBar bar = activity.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The cast assumes the content frame's first child is the text view itself, with no
        // wrapper layout.
        TextView about = (TextView) content.getChildAt(0);
        assertEquals(activity.getString(R.string.about_text), about.getText().toString());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
