/*
 * Handles a tap on a preset tile according to the target string. For "this", it opens the settings
 * activity in the package found by PackageResolver, with extras open=vis and vis_presets_pak set
 * to this app's package. For "dud", it does nothing. Any other value is treated as a package id,
 * and that package's store details page is opened.
 */
package app.visualizer.presets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import app.pkg.resolve.PackageResolver;

public final class VisLinkClickListener implements View.OnClickListener {
    public final String target;

    public VisLinkClickListener(String target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        Context ctx = v.getContext();
        // Unwraps ContextWrapper layers until an Activity is reached. If the chain holds no
        // Activity, ctx ends as the innermost base context.
        for (; ctx instanceof ContextWrapper; ctx = ((ContextWrapper) ctx).getBaseContext()) {
            if (ctx instanceof Activity) {
                break;
            }
        }
        PackageManager pm = ctx.getPackageManager();
        Intent intent;
        if (target.equals("this")) {
            String playerPackage = PackageResolver.findPlayerPackage(ctx);
            if (playerPackage != null) {
                intent = new Intent(Intent.ACTION_MAIN).setClassName(
                                playerPackage, "com.maxmpz.audioplayer.preference.SettingsActivity")
                        .putExtra("open", "vis")
                        .putExtra("vis_presets_pak", ctx.getPackageName());
            } else {
                intent = null;
            }

            // Falls back to a store details intent when no package was found or when no activity
            // resolves the settings intent.
            if (intent == null || pm.queryIntentActivities(intent, 0).size() <= 0) {
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.maxmpz.audioplayer"));
            }
            try {
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Nothing opens market links here, so the tap does nothing.
            }
        } else {
            // Every other target string becomes the id parameter of a store intent, unchanged.
            if (target.equals("dud")) return;
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + target));
            try {
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // As above: without an app for market links the tap does nothing.
            }
        }
    }
}
