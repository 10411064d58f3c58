/*
 * Robolectric tests that start the grid from the launcher intent and drive it as a user would.
 * They cover the title and column count, thumbnail decoding from assets, a tap opening the viewer,
 * the long-press menu, sharing through FileAssetProvider, and the wallpaper flow with its storage
 * permission. Each test gets a fresh activity from startFromLauncher, and Screens supplies looper
 * idling, menu clicks and byte comparison.
 */
package com.mivorio.dev623844.app704510;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private Application app;
    private Gallery114110 activity;
    private RecyclerView recycler;

    @Before
    public void startFromLauncher() {
        app = RuntimeEnvironment.getApplication();
        // Also proves that the manifest makes the grid the launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery114110.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(Gallery114110.class, launch).setup().get();
        // Lets posted layout work finish so that view holders exist before any test reads them.
        Screens.idle();
        recycler = activity.findViewById(R.id.recycler);
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // throws here, so only items on screen can be used.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startShowsTitleAndGridWithColumnsFromScreen() {
        assertEquals("Hummingbird Gallery", activity.getSupportActionBar().getTitle());
        assertEquals(4, recycler.getAdapter().getItemCount());
        // 320 px wide: a third of it is 106 px, so 3.02 columns round up to 4 of 80 px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(80, item(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void thumbnailsLoadFromAssetsInArgb8888() throws Exception {
        ImageView thumbnail = item(1).findViewById(R.id.thumbnail);
        // The image arrives asynchronously, so the view stays empty until awaitImage sees a
        // drawable.
        Screens.awaitImage(thumbnail);
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // 160 px wide while the cell is 80 px, so the decode is not scaled down to the cell.
        assertEquals(160, bitmap.getWidth());
        // Four bytes per pixel, not a smaller format.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }

    @Test
    public void tapOpensViewerAtThatPhoto() {
        item(2).performClick();
        // Robolectric records the start instead of launching, so the intent can be read back.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery114110_Content.class.getName(), started.getComponent().getClassName());
        // The viewer gets the tapped adapter position under index_position; the -1 default would
        // mean the extra is missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        item(0).performLongClick();
        // Order matters: the wallpaper item comes before share.
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), Screens.contextMenuTitles());
    }

    @Test
    public void shareSendsAssetThroughProvider() throws Exception {
        item(3).performLongClick();
        Screens.clickContextMenuItem("Share");
        // Share goes through a chooser, and the wrapped intent is the SEND.
        Intent send = Screens.chooserTarget(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri path is the asset path, which is what the provider opens after dropping the
        // leading slash.
        assertEquals("content://com.mivorio.dev623844.app704510.provider.FileAssetProvider/"
                + Screens.FOLDER + "photo_orange.jpg", stream.toString());
        // The type comes from the provider's guess based on the extension.
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        // The bytes read through the resolver equal the asset, so the provider serves the real
        // file.
        assertArrayEquals(Screens.asset(app, "photo_orange.jpg"),
                Screens.read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void blankPhotoEntrySharesAndSetsNothing() {
        // The permission is granted so that a permission request cannot be the reason nothing
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.blankPhotoFile(activity, 3);
        for (String title : new String[] {"Share", "Set as wallpaper"}) {
            item(3).performLongClick();
            Screens.clickContextMenuItem(title);
            // Neither share nor wallpaper starts anything for the blank entry.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void wallpaperCopiesPhotoUnderFreeNameAndOffersAttachData() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On the second pass wallpaper.jpg already exists, so the copy takes the next free name,
        // wallpaper1.jpg.
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            item(1).performLongClick();
            Screens.clickContextMenuItem("Set as wallpaper");
            Intent attach = Screens.chooserTarget(activity);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // The data uri lies under the MediaStore external images uri.
            assertTrue(attach.getData().toString().startsWith(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
            // Both files hold the bytes of item 1's photo.
            assertArrayEquals(Screens.asset(app, "photo_green.jpg"),
                    Screens.read(new FileInputStream(Screens.picture(name))));
        }
    }

    @Test
    public void deniedPermissionAfterRationaleSetsNothing() {
        // Forcing the rationale makes the dialog appear before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        item(0).performLongClick();
        Screens.clickContextMenuItem("Set as wallpaper");

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button leads on to the actual permission request.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());

        // Request code 2 must match the one the screen used, or the result is not handled as its
        // own.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Screens.picture("wallpaper.jpg").exists());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noToastForWallpaperChangesThatThisScreenDidNotWrite() {
        // A photo handed to another app is that app's change; WallpaperManager can't load in this
        // host (Robolectric 4.18.1 on SDK 35), so the screen's own write is not reached here.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        item(2).performLongClick();
        Screens.clickContextMenuItem("Set as wallpaper");
        // Stands in for the system broadcast that follows a wallpaper change made elsewhere.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
