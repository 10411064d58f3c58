/*
 * Finds the style resource for a context: an activity's style from its manifest entry, else the
 * application's theme.
 */
package com.mivorio.dev623844.app704510;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

final class StyleHelper {
    private StyleHelper() {
    }

    /** The style id of the context's theme: the activity's own from the manifest, else the app's. */
    static int resolveStyleId(Context context) {
        // getThemeResource already falls back to the application theme for an activity without its
        // own. The line at the end therefore serves non-activities and activities the package
        // manager cannot find.
        if (context instanceof Activity) {
            try {
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0)
                        .getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // not in the manifest: the app's theme below
            }
        }
        return context.getApplicationInfo().theme;
    }
}
