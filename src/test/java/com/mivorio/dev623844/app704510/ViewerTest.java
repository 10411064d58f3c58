/*
 * Drives the photo viewer Gallery114110_Content under Robolectric: open builds it with the
 * position the grid would pass, and page, title and captionsVisibility reach each live page's view
 * through the pager adapter's fragment references. The tests cover paging, the captions toggle and
 * its survival across recreation, sharing through FileProvider, wallpaper export, permission
 * denial, a device without wallpaper support and the theme mapping. controller and activity are
 * per-test state that open sets; setUp fetches only the application.
 */
package com.mivorio.dev623844.app704510;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private Application app;
    /**
     * Kept so a test can recreate the same activity; it stays null in tests that never call open.
     */
    private ActivityController<Gallery114110_Content> controller;
    private Gallery114110_Content activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the viewer as the grid does, with the tapped position. */
    private void open(int index) {
        // The extra key must match the one the viewer reads, or the viewer opens at the first
        // photo instead.
        Intent intent = new Intent(app, Gallery114110_Content.class).putExtra("index_position", index);
        controller = Robolectric.buildActivity(Gallery114110_Content.class, intent).setup();
        activity = controller.get();
        Screens.idle();
    }

    private View page(int position) {
        // Only pages the pager has kept alive are reachable here: a position with no fragment, or
        // with a collected one, ends in a NullPointerException.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private int captionsVisibility(int position) {
        return page(position).findViewById(R.id.captions).getVisibility();
    }

    private String title(int position) {
        return ((TextView) page(position).findViewById(R.id.title)).getText().toString();
    }

    private void assertSharesPhoto(String name) throws Exception {
        Intent send = Screens.chooserTarget(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority must match the provider the app declares, or the stream would not resolve
        // through this provider.
        assertEquals("com.mivorio.dev623844.app704510.provider", stream.getAuthority());
        // The bytes read back through the provider are compared with the packaged asset, so the
        // share sends exactly that photo.
        assertArrayEquals(Screens.asset(app, name), Screens.read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void opensAtGivenIndexAndPagesWithTitlesAndCaptions() throws Exception {
        open(2);
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Blue triangle", title(2));
        assertEquals("A placeholder photo: a blue triangle on white.",
                ((TextView) page(2).findViewById(R.id.caption)).getText().toString());
        Screens.awaitImage((ImageView) page(2).findViewById(R.id.photo));

        // Page 3 is a neighbour of page 2, so the pager already holds it and its title can be read
        // right after idling.
        activity.pager.setCurrentItem(3);
        Screens.idle();
        assertEquals("Orange diamond", title(3));
    }

    @Test
    public void opensAtFirstPhotoWithoutIndex() {
        activity = Robolectric.setupActivity(Gallery114110_Content.class);
        assertEquals(0, activity.pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnLivePagesAndSurvivesRecreation() {
        open(1);
        assertEquals(View.VISIBLE, captionsVisibility(1));
        shadowOf(activity).clickMenuItem(R.id.captions);
        Screens.idle();
        assertEquals(View.GONE, captionsVisibility(1));
        // Pages 0 and 2 are the neighbours the pager keeps alive beside page 1 under its default
        // offscreen limit of one, so the toggle must reach them as well as the current page.
        assertEquals(View.GONE, captionsVisibility(0));
        assertEquals(View.GONE, captionsVisibility(2));

        // recreate destroys the activity and rebuilds it from saved state, so the hidden captions
        // must come back from that state.
        activity = controller.recreate().get();
        Screens.idle();
        // The restored current item is read rather than assuming 1, because the rebuilt pager
        // decides which page is live.
        assertEquals(View.GONE, captionsVisibility(activity.pager.getCurrentItem()));
        shadowOf(activity).clickMenuItem(R.id.captions);
        Screens.idle();
        assertEquals(View.VISIBLE, captionsVisibility(activity.pager.getCurrentItem()));
    }

    /** Both share paths in one test: FileProvider keeps the first files folder that it sees. */
    @Test
    public void shareFromMenuAndFromLongPressOnPhotoThroughFileProvider() throws Exception {
        open(0);
        shadowOf(activity).clickMenuItem(R.id.share);
        assertSharesPhoto("photo_red.jpg");

        activity.pager.setCurrentItem(3);
        Screens.idle();
        page(3).findViewById(R.id.photo).performLongClick();
        // The long press must open a context menu with these two titles, in this order.
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), Screens.contextMenuTitles());
        Screens.clickContextMenuItem("Share");
        assertSharesPhoto("photo_orange.jpg");
    }

    @Test
    public void blankPhotoEntrySharesAndSetsNothing() {
        // Granting the permission first means that any refusal comes from the blank entry and not
        // from a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(1);
        Screens.blankPhotoFile(activity, 1);
        shadowOf(activity).clickMenuItem(R.id.share);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // Null means neither a share chooser nor an attach-data chooser was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromMenuExportsPhotoAndOffersAttachData() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(2);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chooserTarget(activity).getAction());
        // The exported wallpaper file must match the asset byte for byte.
        assertArrayEquals(Screens.asset(app, "photo_blue.jpg"),
                Screens.read(new FileInputStream(Screens.picture("wallpaper.jpg"))));

        // After the wallpaper-changed broadcast, no toast may appear.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void deniedPermissionSetsNothing() {
        open(0);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // This drains any activity started by the permission request, so the check below sees only
        // what follows the denial.
        shadowOf(activity).getNextStartedActivity();
        // 2 is passed as the request code that the viewer's wallpaper permission request is
        // expected to use.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menusLeaveOutWallpaperWhereItIsUnavailable() {
        // Robolectric resets this static build value between tests, so this manufacturer applies
        // only here.
        ShadowBuild.setManufacturer("Amazon");
        open(0);
        // A fresh RoboMenu passed to onCreateOptionsMenu shows which items the viewer adds for
        // this device.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.share));
        page(0).findViewById(R.id.photo).performLongClick();
        assertEquals(Collections.singletonList("Share"), Screens.contextMenuTitles());
    }

    @Test
    public void themeMapsUnpinnedDetailStyleToPinned() {
        open(0);
        TypedValue overlay = new TypedValue();
        // With resolveRefs true, data 0 means the theme resolves the action bar overlay to false.
        activity.getTheme().resolveAttribute(R.attr.windowActionBarOverlay, overlay, true);
        assertEquals(0, overlay.data);
        assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, activity.getThemeStyle());
    }
}
