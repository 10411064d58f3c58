/*
 * A single check that rules out setting the wallpaper, by SDK level or by a manufacturer match
 * that ignores case.
 */
package com.mivorio.dev623844.app704510;

import android.os.Build;

/** Whether this device can have its wallpaper set at all, from android.os.Build. */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * WallpaperManager arrived in Android 2.0 (API 5), and Amazon's Fire tablets keep their own
     * wallpaper.
     */
    public static boolean isUnavailable() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
                || "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
