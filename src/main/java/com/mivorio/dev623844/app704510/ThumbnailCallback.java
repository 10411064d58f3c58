/*
 * Guards a late image delivery: the drawable is set only while the view's current tag equals the
 * tag given at construction.
 */
package com.mivorio.dev623844.app704510;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Receives a loaded photo for a view, which takes it while its tag still names that photo. */
public class ThumbnailCallback {
    private final ImageView imageView;
    private final String tag;

    public ThumbnailCallback(ImageView imageView, String tag) {
        this.imageView = imageView;
        this.tag = tag;
    }

    public void onDrawableLoaded(BitmapDrawable drawable) {
        // A view whose tag is null or names another photo keeps its image. The stored tag itself
        // must not be null, or equals throws.
        if (tag.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
