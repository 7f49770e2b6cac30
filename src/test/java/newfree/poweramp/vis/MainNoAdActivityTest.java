/*
 * Exercises MainNoAdActivity under Robolectric. The tests cover which presets the list shows for a
 * given set of installed packages, what rows and side menu items start, how the slide menu moves
 * in and out, how row previews drive a MediaPlayer, and how a single row changes the layout.
 * Packages are registered on the shadow PackageManager before the activity is set up. Rows are
 * created and bound directly through the adapter, not through layout. The main looper is advanced
 * by hand wherever animations or posted work must finish before an assertion.
 */
package newfree.poweramp.vis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.visualizer.presets.VisLinkClickListener;
import app.visualizer.presets.VisPresetAdapter;

import cloud.poweramp.vis.R;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainNoAdActivityTest {
    private static final String PLAYER = "com.maxmpz.audioplayer";
    /**
     * Installed together with the player, these ids leave the list with a single row.
     */
    private static final String[] PACKS = {"com.powermilk.spectrumkit", "spectrum.poweramp.vis", "best.poweramp.vis",
            "best2.poweramp.vis", "extra3.poweramp.vis", "white.poweramp.vis", "ice.poweramp.vis", "fire.poweramp.vis",
            "nature.poweramp.vis", "modern.poweramp.vis", "club.poweramp.vis", "cloud.poweramp.vis"};

    /**
     * Each id gets a bare PackageInfo on the application's shadow PackageManager. Robolectric
     * gives each test a fresh application, so nothing stays installed from an earlier test.
     */
    private static MainNoAdActivity start(String... installed) {
        for (String id : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = id;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        return Robolectric.setupActivity(MainNoAdActivity.class);
    }

    private static VisPresetAdapter adapter(MainNoAdActivity activity) {
        return (VisPresetAdapter) ((RecyclerView) activity.findViewById(R.id.other)).getAdapter();
    }

    /**
     * Creates a new view holder and binds it to the position, bypassing RecyclerView layout so any
     * position can be inspected.
     */
    private static VisPresetAdapter.PresetViewHolder row(MainNoAdActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.other);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return (VisPresetAdapter.PresetViewHolder) holder;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Pops the oldest intent not yet popped from the shadow application's record of started
     * activities, or null when none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Advances the main looper clock by 2 s, running the animations and delayed tasks that fall
     * within that span.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * With the player and one pack installed, 12 rows remain. Row 0 has a hidden name and the
     * start action; rows 1 and 2 show action_free, and row 3 shows action_buy.
     */
    @Test
    public void playerInstalledListsThisPackThenThePacksNotInstalled() {
        MainNoAdActivity activity = start(PLAYER, "best.poweramp.vis");
        VisPresetAdapter adapter = adapter(activity);
        assertEquals(12, adapter.getItemCount());
        VisPresetAdapter.PresetViewHolder first = row(activity, 0);
        assertEquals(View.INVISIBLE, first.nameView.getVisibility());
        assertEquals(activity.getString(R.string.action_start), text(first.actionView));
        assertEquals(R.drawable.pr_free, (int) adapter.presets.get(0).get("pic"));
        assertEquals(activity.getString(R.string.want_make), text(first.splitterView));
        VisPresetAdapter.PresetViewHolder psk = row(activity, 1);
        assertEquals(activity.getString(R.string.name_psk), text(psk.nameView));
        assertEquals(activity.getString(R.string.action_free), text(psk.actionView));
        assertEquals(activity.getString(R.string.want_more), text(psk.splitterView));
        assertEquals(activity.getString(R.string.action_free), text(row(activity, 2).actionView));
        VisPresetAdapter.PresetViewHolder buy = row(activity, 3);
        assertEquals(activity.getString(R.string.name_best_ii), text(buy.nameView));
        assertEquals(activity.getString(R.string.action_buy), text(buy.actionView));
        // Rows without a splitter heading show an empty string.
        assertEquals("", text(buy.splitterView));
        // The last row carries the disclaimer and the version line.
        VisPresetAdapter.PresetViewHolder last = row(activity, 11);
        assertEquals(activity.getString(R.string.content_disclaimer), text(last.splitterView));
        assertEquals("ver 4.2.0 | 3 vis", text(last.versionView));
    }

    /**
     * Without the player, the list is GONE, the disclaimer and version show directly, and the side
     * menu drops the player entry but keeps About.
     */
    @Test
    public void playerMissingHidesTheListAndThePlayerEntry() {
        MainNoAdActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.other).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.disclaimer).getVisibility());
        assertEquals("ver 4.2.0 | 3 vis", text(activity.findViewById(R.id.versionView)));
        NavigationView nav = activity.findViewById(R.id.slideMenu);
        assertNull(nav.getMenu().findItem(R.id.action_poweramp));
        assertTrue(nav.getMenu().findItem(R.id.action_about) != null);
    }

    @Test
    public void tappingAPictureOrPreviewOpensThePlayerOrAStorePage() throws Exception {
        MainNoAdActivity activity = start(PLAYER);
        // Row 0's picture opens the player's store page.
        row(activity, 0).imageView.performClick();
        assertEquals("market://details?id=" + PLAYER, nextStarted().getDataString());

        ComponentName settings = new ComponentName(PLAYER, "com.maxmpz.audioplayer.preference.SettingsActivity");
        // Registering the player's settings activity with a MAIN filter gives the preview click a
        // component to resolve to. The started intent must target it and carry the two extras
        // checked below.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(settings, new IntentFilter(Intent.ACTION_MAIN));
        row(activity, 0).videoView.performClick();
        Intent intent = nextStarted();
        assertEquals(settings, intent.getComponent());
        assertEquals("vis", intent.getStringExtra("open"));
        assertEquals("newfree.poweramp.vis", intent.getStringExtra("vis_presets_pak"));

        row(activity, 1).imageView.performClick();
        assertEquals("market://details?id=com.powermilk.spectrumkit", nextStarted().getDataString());
        // A link listener given the id "dud" is expected to start nothing.
        new VisLinkClickListener("dud").onClick(activity.findViewById(R.id.other));
        assertNull(nextStarted());

        // With checkActivities on, an intent that no activity handles throws inside Robolectric;
        // the click is expected to absorb that and record no start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(activity, 1).imageView.performClick();
        assertNull(nextStarted());
    }

    /**
     * Each pass opens the menu from the toolbar item, then closes it through a different tap
     * target: first the outside catcher, then the menu itself.
     */
    @Test
    public void toolbarItemSlidesTheMenuInAndATapSlidesItOut() {
        MainNoAdActivity activity = start(PLAYER);
        View menu = activity.findViewById(R.id.slideMenu);
        assertEquals(View.GONE, menu.getVisibility());
        for (int tapped : new int[] {R.id.outCatcher, R.id.slideMenu}) {
            shadowOf(activity).clickMenuItem(R.id.action_menu);
            idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.outCatcher).getVisibility());
            // Open means translation 0. Closed means slid left by the menu's own width and GONE.
            assertEquals(0f, menu.getTranslationX(), 0f);
            activity.findViewById(tapped).performClick();
            idle();
            assertEquals(View.GONE, activity.findViewById(R.id.menuGroup).getVisibility());
            assertEquals(View.GONE, menu.getVisibility());
            assertEquals(-menu.getWidth(), menu.getTranslationX(), 0f);
        }
    }

    /**
     * After the player item starts the store page, closing must be true. idle() then lets the
     * slide-out finish before About is chosen.
     */
    @Test
    public void sideMenuOpensThePlayerOrAboutAndCloses() {
        MainNoAdActivity activity = start(PLAYER);
        NavigationView nav = activity.findViewById(R.id.slideMenu);
        nav.getMenu().performIdentifierAction(R.id.action_poweramp, 0);
        assertEquals("market://details?id=" + PLAYER, nextStarted().getDataString());
        assertTrue(activity.closing);
        idle();
        nav.getMenu().performIdentifierAction(R.id.action_about, 0);
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void previewLoopsWhileItsSurfaceIsAvailable() {
        MainNoAdActivity activity = start(PLAYER);
        VisPresetAdapter.PresetViewHolder first = row(activity, 0);
        // Every data source reports a duration of 1000 ms and no preparation delay, so preparation
        // completes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Row 0's preview is a raw resource addressed through this package's id.
        assertEquals("android.resource://newfree.poweramp.vis/raw/" + R.raw.free, first.videoUri.toString());
        SurfaceTexture texture = new SurfaceTexture(0);
        // The listener is called directly, as TextureView would when its surface appears.
        first.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 96, 96);
        idle();
        MediaPlayer player = first.player;
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());
        Surface surface = first.surfaceVideo;
        // The listener returns true, meaning it takes responsibility for the texture. By then the
        // player must be ended and nulled and its Surface released.
        assertTrue(first.videoView.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture));
        assertNull(first.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(surface.isValid());

        // The holder is rebound while its surface exists: to another video, then to none.
        first.videoView.setSurfaceTexture(texture);
        first.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 96, 96);
        player = first.player;
        VisPresetAdapter adapter = adapter(activity);
        // Rebinding to row 1 ends the old player and gives the holder a new one on row 1's video.
        adapter.bindViewHolder(first, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(activity, first.videoUri), shadowOf(first.player).getDataSource());
        player = first.player;
        // The appended preset's binding leaves no player: the previous one is ended and
        // first.player is null.
        adapter.addPreset(R.string.name_psk, R.string.action_soon, R.drawable.psk, 0, "dud");
        adapter.bindViewHolder(first, adapter.getItemCount() - 1);
        assertNull(first.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * With the player at index 0 and every pack id installed, one row remains. It stretches to
     * fill the list, and its version view collapses to height 0 while still holding text.
     */
    @Test
    public void aSingleRowFillsTheList() {
        String[] all = new String[PACKS.length + 1];
        System.arraycopy(PACKS, 0, all, 1, PACKS.length);
        all[0] = PLAYER;
        MainNoAdActivity activity = start(all);
        VisPresetAdapter adapter = adapter(activity);
        assertEquals(1, adapter.getItemCount());
        VisPresetAdapter.PresetViewHolder only = row(activity, 0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, only.itemLayout.getLayoutParams().height);
        assertEquals(0, only.versionView.getLayoutParams().height);
        assertFalse(text(only.versionView).isEmpty());

        // Once a second preset exists, rebinding restores both heights to WRAP_CONTENT.
        adapter.addPreset(R.string.name_psk, R.string.action_soon, R.drawable.psk, 0, "dud");
        adapter.bindViewHolder(only, 0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, only.itemLayout.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, only.versionView.getLayoutParams().height);
    }
}
