/*
 * Checks that the viewer's root layout, drawn once by a canvas that reports hardware acceleration,
 * copies that canvas's bitmap limits into TextureLimits' static fields. It then checks that a
 * photo loaded afterwards through ViewerSettings is decoded within those limits. The fields are
 * static and shared by every test in the process, so the finally block always puts them back.
 */
package com.mivorio.dev623844.app704510;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextureLimitsTest {
    /** A GPU's canvas, as the viewer's root gets on a device, that draws bitmaps up to 100 px. */
    private static final class HardwareCanvas extends Canvas {
        @Override
        public boolean isHardwareAccelerated() {
            return true;
        }

        @Override
        public int getMaximumBitmapWidth() {
            return 100;
        }

        @Override
        public int getMaximumBitmapHeight() {
            return 100;
        }
    }

    @Test
    public void viewerRootRecordsHardwareLimitsThatBoundDecodedPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout)
                LayoutInflater.from(app).inflate(R.layout.photo_main, null);
        try {
            // onDraw is called directly with a canvas that has no backing bitmap, so the test sees
            // only what the root reads from the canvas's overrides.
            root.onDraw(new HardwareCanvas());
            assertEquals(100, TextureLimits.maxBitmapWidth);
            assertEquals(100, TextureLimits.maxBitmapHeight);
            // The root is expected to turn its own drawing off after the first draw, so the limits
            // are recorded once.
            assertTrue(root.willNotDraw());

            String photo = Screens.FOLDER + "photo_orange.jpg";
            ImageView view = new ImageView(app);
            view.setTag(photo);
            ViewerSettings.getInstance(app).loadDrawable(photo, new ThumbnailCallback(view, photo));
            Screens.awaitImage(view);
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // The message gives the actual size, such as 200x150, when the bound is broken.
            assertTrue(bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap.getWidth() <= 100 && bitmap.getHeight() <= 100);
        } finally {
            // Restoring 2048 keeps later tests in the same process from decoding photos at the 100
            // px bound.
            TextureLimits.maxBitmapWidth = 2048;
            TextureLimits.maxBitmapHeight = 2048;
        }
    }
}
