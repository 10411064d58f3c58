/*
 * Version and device checks for setting a wallpaper, plus a fallback that opens the system's
 * set-wallpaper picker.
 */
package com.mivorio.dev623844.app704510;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** Device quirks for setting a wallpaper. */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** From Android 2.3 (API 9) the photo goes to the system's "set as" chooser. */
    public static boolean useSetAsIntent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Whether the device has a wallpaper screen of its own for when no app takes the photo. No
     * device is known to have one, so the photo is then set through WallpaperManager.
     */
    public static boolean hasFallback() {
        return false;
    }

    public static void startFallback(Activity activity) {
        // ACTION_SET_WALLPAPER carries no image: it opens a picker of wallpaper apps, and the user
        // chooses the wallpaper there.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
