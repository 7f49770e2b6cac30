/*
 * Runs the real launch path inside Robolectric with native graphics, so views are drawn to actual
 * pixels. Packages are registered on the shadow PackageManager before the activity is built, so
 * its set-up already sees them. The printed output then branches on whether the preset list is
 * visible.
 */
package newfree.poweramp.vis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.poweramp.vis.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start. Robolectric is this app's host: this marks the package ids of -Dinstalled
 * (comma-separated) installed, starts the app through its launcher intent, prints what the
 * screen shows and saves it as target/screen.png. The README's start command runs it; the plain
 * test run does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The default empty property splits into one empty id, which isEmpty skips; empty pieces
        // from repeated commas are skipped the same way.
        for (String id : System.getProperty("installed", "").split(",")) {
            if (!id.isEmpty()) {
                PackageInfo info = new PackageInfo();
                info.packageName = id;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }
        // The launcher intent names the main activity. Its class is loaded by name and built with
        // that same intent, so the entry a device would use is the one exercised.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        RecyclerView list = activity.findViewById(R.id.other);
        // A visible list means rows were offered. Each row is created and bound by hand instead of
        // through RecyclerView layout, so every position prints, including ones that would be off
        // screen.
        if (list.getVisibility() == View.VISIBLE) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(row, i);
                System.out.printf("row %d: name=%s | action=%s | splitter=%s | version=%s%n", i,
                        text(row.itemView, R.id.visName), text(row.itemView, R.id.visAction),
                        text(row.itemView, R.id.visSplitter), text(row.itemView, R.id.visVersion));
            }
        } else {
            // With the list hidden, the disclaimer and version texts are what the screen shows.
            System.out.println(text(activity, R.id.disclaimer));
            System.out.println(text(activity, R.id.versionView));
        }

        View screen = activity.getWindow().getDecorView();
        // setup() has laid out the decor view, so its width and height size the bitmap; an unlaid
        // view would give 0 and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality 100 has no effect. The target directory must already
        // exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/screen.png");
    }

    private static CharSequence text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Hidden or gone views print as an empty string, so the output matches only what is
        // visible.
        return view.getVisibility() == View.VISIBLE ? view.getText() : "";
    }

    private static CharSequence text(Activity activity, int id) {
        // Searches from the window's decor view, so views outside the content area are found too.
        return text(activity.getWindow().getDecorView(), id);
    }
}
