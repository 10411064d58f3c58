/*
 * Static helpers for the Robolectric tests: advancing the paused main looper, polling until an
 * image is delivered, and reading or clicking the long-press menu through the latest dialog's
 * list. They also unwrap chooser intents, locate exported wallpapers, blank one photo entry and
 * read streams into bytes for comparison.
 */
package com.mivorio.dev623844.app704510;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: waiting for the main thread and Glide, context menus, and bytes. */
final class Screens {
    /**
     * Asset subfolder that holds the gallery's photos; asset paths and provider uris both start
     * with it.
     */
    static final String FOLDER = "Gallery114110/gallery_704510_623844_114110/";

    private Screens() {
    }

    static void idle() {
        // Runs every main-looper task due within the next second of simulated time, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Glide decodes on its own threads and hands the photo over on the main thread. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about ten seconds, before failing. Each round sleeps so
        // worker threads can progress, then drains the main looper where the result is delivered.
        for (int i = 0; i < 400 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("no image loaded", view.getDrawable() != null);
    }

    /** The titles of the context menu that a long press opened. */
    static List<String> contextMenuTitles() {
        // The context menu appears as a dialog, so the latest dialog's list holds its items in
        // order.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    static void clickContextMenuItem(String title) {
        // indexOf takes the first item with that title. fail throws, so the click below never gets
        // -1.
        int position = contextMenuTitles().indexOf(title);
        if (position < 0) {
            fail("no context menu item " + title);
        }
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // idle afterwards lets the item's action run before the caller checks its effects.
        list.performItemClick(null, position, 0);
        idle();
    }

    /** The intent inside the chooser that the screen started last. */
    static Intent chooserTarget(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // If the screen started nothing, the intent is null and this line fails.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A file in the folder that wallpapers are exported to. */
    static File picture(String name) {
        // Resolves under the external public Pictures directory of the test environment.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Hummingbird Wallpaper/" + name);
    }

    /** Blanks one photo file entry as a blank item comes from resources: its own empty string. */
    static void blankPhotoFile(AppCompatActivity activity, final int index) {
        final Resources real = activity.getResources();
        // Replaces the activity's Resources through its private field, so code reading arrays
        // through this activity sees the change. All other arrays pass through as they are.
        ReflectionHelpers.setField(activity, "mResources",
                new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] items = real.getStringArray(id);
                        if (id == R.array.Gallery114110_photo_files) {
                            // Only the chosen index of the photo file array changes.
                            items[index] = new String("");
                        }
                        return items;
                    }
                });
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Loops until read returns -1 at end of stream. A read may return fewer bytes than the
        // buffer holds, so only n bytes are copied.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Closes the stream it was given, so each call needs a fresh stream.
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(Context context, String name) throws IOException {
        // name is relative to FOLDER, for example photo_orange.jpg.
        return read(context.getAssets().open(FOLDER + name));
    }
}
