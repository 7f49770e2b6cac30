/*
 * Builds the main screen: it counts the asset entries under milk_presets and looks for the fixed
 * player package. If that package is absent, the screen shows a disclaimer and a version line; if
 * it is present, it fills a vertical list with preset rows from a VisPresetCatalog, walking the
 * catalog's selected index to the end of its package list. A side NavigationView slides in from a
 * toolbar action and slides out on a tap on the catcher view or the menu, or after an entry is
 * picked.
 */
package newfree.poweramp.vis;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.visualizer.presets.MainActivityAnimatorListener;
import app.visualizer.presets.VisLinkClickListener;
import app.visualizer.presets.VisPresetAdapter;
import app.visualizer.presets.VisPresetCatalog;

import cloud.poweramp.vis.R;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Main preset view activity
 */
public class MainNoAdActivity extends AppCompatActivity
        implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    
    /**
     * Set in onCreate when the package scan finds the player package; while it stays false the
     * screen shows the disclaimer instead of the list.
     */
    public boolean powerampInstalled = false;

    /**
     * Set when the slide-in starts; while true the toolbar action opens nothing.
     */
    public boolean menuOpened;

    /**
     * True from the start of a slide-out until its end callback, so repeated taps start one
     * slide-out.
     */
    public boolean closing;

    public int animDuration;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        VisPresetCatalog catalog = new VisPresetCatalog(getPackageManager(), getPackageName());

        findViewById(R.id.outCatcher).setOnClickListener(this);

        NavigationView nav = findViewById(R.id.slideMenu);
        nav.inflateMenu(R.menu.side);
        nav.setOnClickListener(this);
        nav.setNavigationItemSelectedListener(this);
        
        RecyclerView recycler = findViewById(R.id.other);

        AssetManager assetManager = getAssets();
        // Starts empty so a failed listing leaves the count at 0; list can also return null, which
        // the count below maps to 0.
        String[] presetList = new String[0];
        try {
            presetList = assetManager.list("milk_presets");
        } catch (IOException e) {
            e.printStackTrace();
        }
        int visCount = (presetList == null) ? 0 : presetList.length;

        // Flags 0 return basic info for each package; the scan stops at the first exact name
        // match.
        List<PackageInfo> list = getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : list) {
            if (pi.packageName.equals("com.maxmpz.audioplayer")) {
                powerampInstalled = true;
                break;
            }
        }
        // Without the player, its nav entry is removed, the list is hidden, and the disclaimer
        // (with clickable links) and the version line are shown; the early return leaves the list
        // without an adapter.
        if (!powerampInstalled) {
            nav.getMenu().removeItem(R.id.action_poweramp);
            TextView versionView = findViewById(R.id.versionView);
            TextView disclaimer = findViewById(R.id.disclaimer);
            recycler.setVisibility(View.GONE);
            disclaimer.setVisibility(View.VISIBLE);
            disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
            // Default locale formatting; e.g. 57 asset entries give "ver 4.2.0 | 57 vis".
            versionView.setText(String.format(Locale.getDefault(), "ver %s | %d vis", "4.2.0", visCount));
            versionView.setVisibility(View.VISIBLE);
            return;
        }
        
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is sized from the asset count; the first row pairs the catalog's selected
        // icon and raw ids with the action_start label and the tag "this".
        VisPresetAdapter adapter = new VisPresetAdapter(visCount);
        adapter.addPreset(0, R.string.action_start, catalog.selectedIcon,catalog.selectedRaw, "this");
        // Further rows are added only when the package name the catalog reports is one of these
        // two; otherwise the list holds just the first row.
        if (catalog.currentPackage.equals("newfree.poweramp.vis") || catalog.currentPackage.equals("spectrum.poweramp.vis")) {
            // A do-while, so the entry at the current selected index is examined before any size
            // check; each pass advances selected until it reaches the list size.
            do {
                Boolean installed = catalog.installedMap.get(catalog.packageList.get(catalog.selected));
                // A missing map entry counts as not installed; installed packages get no row.
                if (installed == null || !installed) {
                    int msg;
                    String pkgName = catalog.packageList.get(catalog.selected);
                    // The name "dud" gets action_soon, the three listed package names get
                    // action_free, and any other name gets action_buy.
                    if (pkgName.equals("dud")) {
                        msg = R.string.action_soon;
                    } else if (pkgName.equals("com.powermilk.spectrumkit")
                            || pkgName.equals("newfree.poweramp.vis")
                            || pkgName.equals("spectrum.poweramp.vis")
                    ) {
                        msg = R.string.action_free;
                    } else {
                        msg = R.string.action_buy;
                    }
                    adapter.addPreset(catalog.nameIdList.get(catalog.selected), msg,
                            catalog.iconIdList.get(catalog.selected), catalog.rawIdList.get(catalog.selected),
                            catalog.packageList.get(catalog.selected));
                }

                catalog.selected++;
            } while (catalog.selected < catalog.packageList.size());
        }
        
        recycler.setAdapter(adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // The menu group is made visible first so the menu can be measured, then placed off-screen
        // and slid in; the item counts as handled even when menuOpened blocks the slide.
        if (id == R.id.action_menu) {
            if (!menuOpened) {
                menuOpened = true;
                Group menuGroup = findViewById(R.id.menuGroup);
                menuGroup.setVisibility(View.VISIBLE);
                NavigationView menu = findViewById(R.id.slideMenu);

                int measuredWidth;
                // UNSPECIFIED specs give the menu's natural width. The menu then
                // starts fully off-screen to the left and slides to 0.
                menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                measuredWidth = menu.getMeasuredWidth();
                menu.setTranslationX(-measuredWidth);
                menu.animate().translationX(0).setDuration(animDuration)
                        .setListener(new MainActivityAnimatorListener(this))
                        .start();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Slides the menu left by its laid-out width; only the end callback hides the group and clears
     * closing, so a second call during the slide returns at once.
     */
    public final void closeMenu() {
        if (closing) {
            return;
        }
        closing = true;
        Group menuGroup = findViewById(R.id.menuGroup);
        NavigationView menu = findViewById(R.id.slideMenu);
        menu.animate().translationX(-menu.getWidth())
                .setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(final Animator animator) { }
                    @Override
                    public void onAnimationEnd(final Animator animator) {
                        MainNoAdActivity.this.closing = false;
                        menuGroup.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(final Animator animator) { }
                    @Override
                    public void onAnimationStart(final Animator animator) { }
                })
                .start();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.outCatcher || id == R.id.slideMenu) {
            closeMenu();
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // The player entry does what the list's first row does; About is reached only from here.
        if (id == R.id.action_poweramp) {
            // Runs a VisLinkClickListener with the tag "this" on the menu view, as if that view
            // were clicked.
            new VisLinkClickListener("this").onClick(findViewById(R.id.slideMenu));
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
        }
        // Every selection, including ids not matched above, closes the menu and is reported
        // handled.
        closeMenu();
        return true;
    }
}
