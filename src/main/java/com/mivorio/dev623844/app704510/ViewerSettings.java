/*
 * Process-wide singleton holding the application context and an LruCache of decoded asset photos.
 * The cache is sized by bitmap bytes and capped at an eighth of the VM's maximum heap.
 * loadDrawable answers from the cache when it can. Otherwise Glide decodes the asset within
 * TextureLimits, and the result is cached and then passed to the caller's ThumbnailCallback.
 */
package com.mivorio.dev623844.app704510;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the gallery's asset photos with Glide, no larger than TextureLimits, and keeps them in a
 * memory cache shared by both screens.
 */
public final class ViewerSettings {
    private static ViewerSettings instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private ViewerSettings(Context context) {
        this.context = context;
        // With a 256 MB heap limit the cache holds up to 32 MB. sizeOf must count in the same
        // unit, bytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // A 160 by 160 ARGB_8888 bitmap counts 160 × 160 × 4 = 102,400 bytes.
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized so two threads cannot each build an instance with its own cache.
     */
    public static synchronized ViewerSettings getInstance(Context context) {
        if (instance == null) {
            // The application context, so the singleton never holds an activity.
            instance = new ViewerSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached photo at once, or null after starting its load; the loaded photo is
     * cached and handed to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two requests for the same uncached path each start a load, and the later result replaces
        // the cache entry.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .atMost()
                .into(new SimpleTarget<Bitmap>(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        // Cached even if the view has since moved on, so the next request for this
                        // path returns at once.
                        cache.put(assetPath, drawable);
                        callback.onDrawableLoaded(drawable);
                    }
                });
        return null;
    }
}
