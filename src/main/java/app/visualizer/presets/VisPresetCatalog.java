/*
 * Builds the catalog of visualization presets other than the running one. Four parallel tables of
 * icons, names, preview clips and packages share one index. The entry for currentPackage is
 * recorded as selectedIcon and selectedRaw and then removed from every list. installedMap then
 * records whether each remaining package is installed.
 */
package app.visualizer.presets;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cloud.poweramp.vis.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class VisPresetCatalog {
    public final ArrayList<Integer> iconIdList, rawIdList, nameIdList;
    public final ArrayList<String> packageList;
    public final int[] nameIds; // name string resources of the visualizations
    public final int[] rawIds; // raw preview resources of the visualizations
    public final HashMap<String, Boolean> installedMap;

    public final String[] packageNames;
    public final String currentPackage;
    public final int selectedIcon, selectedRaw;

    public int selected = 0;


    public VisPresetCatalog(PackageManager pm, String currentPackage) {
        // icons of the visualizations
        int[] iconIds = {
                R.drawable.psk, R.drawable.pr_free, R.drawable.pr_spectrum, R.drawable.pr_best, R.drawable.pr_best_ii,
                R.drawable.pr_best_iii, R.drawable.pr_white, R.drawable.pr_ice, R.drawable.pr_fire, R.drawable.pr_nature,
                R.drawable.pr_modern, R.drawable.pr_club, R.drawable.pr_cloud};

        // name string resources of the visualizations
        nameIds = new int[]{
                R.string.name_psk, R.string.name_free, R.string.name_spectrum, R.string.name_best, R.string.name_best_ii,
                R.string.name_best_iii, R.string.name_white, R.string.name_ice, R.string.name_fire, R.string.name_nature,
                R.string.name_modern, R.string.name_club, R.string.name_cloud};

        // raw preview resources of the visualizations
        rawIds = new int[]{
                R.raw.psk, R.raw.free, R.raw.spectrum, R.raw.best, R.raw.best_ii, R.raw.best_iii,
                R.raw.white, R.raw.ice, R.raw.fire, R.raw.nature, R.raw.modern, R.raw.club, R.raw.cloud};

        // Position i in each table describes the same visualization, and all four tables hold 13
        // entries. A new entry must therefore go at the same position in every table.
        packageNames = new String[]{
                "com.powermilk.spectrumkit", "newfree.poweramp.vis", "spectrum.poweramp.vis", "best.poweramp.vis", "best2.poweramp.vis", "extra3.poweramp.vis",
                "white.poweramp.vis", "ice.poweramp.vis", "fire.poweramp.vis", "nature.poweramp.vis", "modern.poweramp.vis", "club.poweramp.vis", "cloud.poweramp.vis"};

        this.iconIdList = new ArrayList<>();
        this.rawIdList = new ArrayList<>();
        this.nameIdList = new ArrayList<>();
        this.packageList = new ArrayList<>();

        this.installedMap = new HashMap<>();

        for (int iconId : iconIds) { // fill in the array lists
            this.iconIdList.add(iconId);
        }
        for (int rawId : rawIds) {
            this.rawIdList.add(rawId);
        }
        for (int nameId : nameIds) {
            this.nameIdList.add(nameId);
        }
        packageList.addAll(Arrays.asList(packageNames));

        this.currentPackage = currentPackage;

        List<PackageInfo> packages = pm.getInstalledPackages(0);

        // remember the current package's icon and preview, then drop it from the lists
        int currentPackageIndex = packageList.indexOf(this.currentPackage);
        // currentPackage must be one of packageNames; otherwise indexOf gives -1 and get throws
        // IndexOutOfBoundsException. For example, the third package gives index 2, so its drawable
        // and raw clip become the selected pair.
        selectedIcon = this.iconIdList.get(currentPackageIndex);
        selectedRaw = this.rawIdList.get(currentPackageIndex);

        // The int argument selects ArrayList.remove(int index), not remove(Object), so the same
        // position is dropped from each list. The lists keep matching and shrink to 12 entries,
        // while the nameIds and rawIds arrays keep all 13.
        this.packageList.remove(currentPackageIndex);
        this.iconIdList.remove(currentPackageIndex);
        this.rawIdList.remove(currentPackageIndex);
        this.nameIdList.remove(currentPackageIndex);

        // Each remaining package starts as false and becomes true once an entry in the installed
        // list has the same name. The installed list is scanned once per package.
        for (String vispackage : this.packageList) {
            this.installedMap.put(vispackage, false);

            for (PackageInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(vispackage)) {
                    installedMap.put(vispackage, true);
                    break;
                }
            }
        }

    }
}
