/*
 * Mutable static bounds that ViewerSettings reads at each load request, so a change affects only
 * loads started afterwards.
 */
package com.mivorio.dev623844.app704510;

/**
 * The largest bitmap that the GPU draws, recorded by MaxTextureSizeLinearLayout from a hardware
 * canvas. 2048 is the smallest limit that devices have, used until a canvas reports.
 */
public final class TextureLimits {
    public static int maxBitmapWidth = 2048;
    public static int maxBitmapHeight = 2048;

    private TextureLimits() {
    }
}
