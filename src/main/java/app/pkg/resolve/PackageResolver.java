/*
 * Asks the PackageManager for the player package. getPackageInfo with flags 0 throws
 * NameNotFoundException when that package is absent, and the catch turns this into a null return
 * instead of letting it propagate.
 */
package app.pkg.resolve;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the player that the visualization packs plug into.
 */
public final class PackageResolver {
    /**
     * @return the installed player's package id, or null when it is not installed
     */
    public static String findPlayerPackage(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.maxmpz.audioplayer", 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
