/*
 * Shows the gallery's bundled photo assets in a swipeable pager, one PhotoViewerFragment per entry
 * of the Gallery114110_photo_files array. A single captionsShown flag is pushed into pages as they
 * are created, scrolled or selected, and is kept across state saves. Sharing copies the asset into
 * app storage and offers it through a FileProvider URI. Setting a wallpaper first checks storage
 * permission, then either streams the asset to WallpaperManager or exports it to public Pictures
 * and offers its MediaStore URI to an ACTION_ATTACH_DATA chooser. The wallpaper-changed receiver
 * is registered in onCreate and unregistered in onDestroy, and it only shows a toast for a
 * wallpaper this activity set.
 */
package com.mivorio.dev623844.app704510;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the pager's page-change listener so that page scroll and selection callbacks can reapply
 * the caption flag to the visible fragments.
 */
public class Gallery114110_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
// skin interface

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery114110_activity_title);
    }

    @Override
    protected final void setLayout() {
            setContentView(R.layout.photo_main);
    }

    // detail screens
    @Override
    protected final boolean hasDetailImage() {
        return true;
    }

    @Override
    protected final int getThemeStyle() {
        // Only the two unpinned detail styles are swapped for their pinned variants. Every other
        // style from the base class is returned unchanged.
        int style = super.getThemeStyle();

        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }

        return style;
    }

    // ads
    @Override
    protected final boolean isAdEnabled() {
        // The result comes only from the static featureFlags instance shared by every instance of
        // this activity.
        return featureFlags.isEnabled(this, "none");
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();

        // Reloads the content ad into the same layout and placement that onCreate fills, after the
        // base refresh has run.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);
    }

    // feature flags
    private static MivorioActivity.FeatureFlags featureFlags = new MivorioActivity.FeatureFlags();

    // other fields
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    int pendingIndex = -1;

    /**
     * While true, onCreate opens the pager on the index_position extra of the launching intent.
     */
    private boolean useIntentIndex = true;

    /**
     * Evaluated once when the activity is constructed. It gates the options menu item, the context
     * menu item and both wallpaper paths.
     */
    private boolean wallpaperSupported = !WallpaperSupport.isUnavailable();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    /**
     * Final so that the exact instance registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and reset on IOException or after the
     * receiver shows its toast. The ACTION_ATTACH_DATA path never sets it, so a wallpaper applied
     * by another app shows no toast here.
     */
    private boolean wallpaperPending = false;

    /**
     * Only an initial value. onCreate always overwrites it, from saved state or from
     * captionsAvailable.
     */
    private boolean captionsShown = captionsAvailable;
    /**
     * Must be loaded in onCreate before setAdapter, because getItem passes it into every fragment
     * the pager creates.
     */
    private ViewerSettings viewerSettings = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();

        if (savedInstanceState != null) {
            // Uses the same key that onSaveInstanceState writes. A missing key defaults to showing
            // captions.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsAvailable;
        }

        viewerSettings = ViewerSettings.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. Without that call the receiver would
        // outlive the activity.
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages. For example, a display density of 2.0
        // gives 32 px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();

            // A missing extras bundle or a missing key both give -1, and in that case the pager
            // stays on page 0. The jump is not animated.
            final int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }

    /**
     * Builds an ACTION_SEND intent whose stream is a private copy of the asset. It returns null
     * when sharing is off, when the index has no file, or when any step of the copy or URI lookup
     * throws.
     */
    private Intent createShareIntent(int photoIndex) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String photoPath = getPhotoPath(photoIndex);
            if (photoPath != "") {
                // The extension keeps its dot. For example, a path ending in "beach.png" gives
                // ".png", and the copy is named with the current milliseconds followed by that
                // extension.
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                String shareFilename = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), shareFilename);
                try {
                    // Copies in 1 KB chunks and stops on the first read that returns zero or less.
                    // Both streams are closed by try-with-resources before the URI is built.
                    byte[] buffer = new byte[1024];
                    int read;
                    try (InputStream is = getAssets().open(photoPath);
                            FileOutputStream fos = new FileOutputStream(file)) {
                        while (true) {
                            read = is.read(buffer, 0, buffer.length);
                            if (read <= 0) {
                                break;
                            }
                            fos.write(buffer, 0, read);
                        }
                    }

                    // FileProvider.getUriForFile throws when no provider with this authority
                    // covers the files directory. That exception is caught below, and the method
                    // then returns null.
                    String fileAuthority = getPackageName() + ".provider";
                    Uri shareFileUri = FileProvider.getUriForFile(
                            getApplicationContext(), fileAuthority, file);
                    // Lets the receiving app read the content URI without holding any storage
                    // permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using. It returns null in the same cases as
     * createShareIntent, and callers then do nothing.
     */
    private Intent createShareChooser(int photoIndex) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(photoIndex);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager index to an asset path under the gallery folder. For example, index 0 with
     * array entry "a.jpg" gives the folder prefix plus "a.jpg". An index out of range, or an empty
     * entry, returns the empty string.
     */
    private String getPhotoPath(int index) {
        String result = "";
        String[] photo_files = getResources()
                .getStringArray(R.array.Gallery114110_photo_files);

        if ((index >= 0) && (index < photo_files.length)
                && !"".equals(photo_files[index])) {
            result = "Gallery114110/gallery_704510_623844_114110/" + photo_files[index];
        }

        return result;
    }

    private void applyCaptionState(int index, boolean visible, boolean animate) {
        // The bounds check lets callers pass position + 1 on the last page. instantiateItem
        // returns the fragment the adapter already holds, or creates one.
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
            PhotoViewerFragment item = (PhotoViewerFragment) pagerAdapter
                    .instantiateItem(pager, index);
            if (item != null) {
                item.setCaptionsVisible(visible, animate);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // nop
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a swipe is in progress, the page at position and the page after it can both be on
        // screen, so both get the current flag without animation.
        applyCaptionState(position, captionsShown, false);
        applyCaptionState(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.activeView = null;
        applyCaptionState(position, captionsShown, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu is trimmed by feature flags. The share action is added in code instead
        // of being inflated.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
           if (!captionsAvailable) {
               menu.removeItem(R.id.captions);
           }
           if (!wallpaperSupported) {
               menu.removeItem(R.id.set_as_wallpaper);
           }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // SHOW_AS_ACTION_ALWAYS keeps share as an icon in the action bar rather than in
                // the overflow menu.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.captions:
                // Only the current page animates the change. Other pages that are still alive are
                // updated instantly through fragmentRefs, so that no new fragments are created.
                // Pages built later pick up the flag in getItem.
                captionsShown = !captionsShown;
                int position = pager.getCurrentItem();

                applyCaptionState(position, captionsShown, true);

                // update the other pages that are still alive without creating new ones
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // An entry may be absent, or its referent may already be cleared by
                    // destroyItem or garbage collection. In both cases fragment stays null and
                    // that page is skipped.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != position && photoFragment != null) {
                        photoFragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.set_as_wallpaper:
                 setWallpaperWithPermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The same code must come back in onRequestPermissionsResult for the wallpaper to be set after
     * the grant.
     */
    private static final int WRITE_EXTERNAL_STORAGE_ACCESS_REQUEST = 2;
    /**
     * Copied into a field so that the anonymous dialog listener can pass it to requestPermissions.
     */
    private int permissionRequestCode;

    // pass wallpaper request through permission request
    private void setWallpaperWithPermission() {
        permissionRequestCode = WRITE_EXTERNAL_STORAGE_ACCESS_REQUEST;

        // make sure we have permission to write to external storage
        int grantResult = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean permissionGranted = (grantResult == PackageManager.PERMISSION_GRANTED);

        // With permission already granted, the wallpaper is set at once. Otherwise the flow
        // continues in onRequestPermissionsResult once the user answers.
        if (!permissionGranted) {
            // request the permission
            boolean shouldShowRequestPermissionRationale = ActivityCompat
                    .shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // The rationale dialog appears only when the platform reports the user has declined
            // before. Its single listener serves both buttons, and only the positive button
            // triggers the request.
            if (shouldShowRequestPermissionRationale) {
                String rationale = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == Dialog.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(
                                    Gallery114110_Content.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(rationale, listener);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_ACCESS_REQUEST);
            }
        } else {
            // now set the wallpaper
            setWallpaper(pager.getCurrentItem());
        }
    }

    // show a permission rationale dialog with the specified message
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        // The builder uses the support AlertDialog with the platform OK and Cancel labels, and the
        // caller's listener on both buttons.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener);

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    // handle the callback with the outcome of requesting permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // The wallpaper is taken from the page that is current when the result arrives, not
            // from the page current when the request was made.
            case WRITE_EXTERNAL_STORAGE_ACCESS_REQUEST:
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, now try the operation
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                // Results for request codes this class does not own are passed to the base
                // activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    // broadcast receiver for Intent.ACTION_WALLPAPER_CHANGED
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A change broadcast with no pending request from this activity is ignored. Clearing
            // the flag makes the toast appear once per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // context menu for the current photo
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperSupported) {
            // Items are told apart only by group id: 1 for wallpaper, 3 for share. All item ids
            // are 0, and no group 2 item is added here.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        // INVALID_POSITION is -1. Any other current item is handled by the group switch below.
        if (index != GridView.INVALID_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        setWallpaperWithPermission();
                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareChooser = createShareChooser(index);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    break;

                default:
                    // Groups other than 1, 2 and 3 fall through to the base activity.
                    return super.onContextItemSelected(item);
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    // set the photo at the given index as the device wallpaper; success is
    // acknowledged by the wallpaper changed receiver
    private void setWallpaper(int index) {
        final String photoPath;

        if (wallpaperSupported) {
            // Streams the asset straight to WallpaperManager only below GINGERBREAD, and only when
            // WallpaperHelper does not ask for the intent path. Every other case goes through
            // setWallpaperViaIntent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsIntent()) {
                photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // Set before setStream so that the change broadcast finds it set. It is
                        // reset if opening or streaming the asset fails.
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(
                                photoPath)) {
                            WallpaperManager manager = WallpaperManager
                                    .getInstance(this);
                            manager.setStream(is);
                        }
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setWallpaperViaIntent(index);
            }
        }
    }

    /**
     * Exports the photo to public Pictures and resolves a MediaStore content URI for it. That URI
     * is then offered to a chooser for ACTION_ATTACH_DATA. If no activity handles the chooser,
     * WallpaperHelper's fallback is started. Without a fallback, the asset is written straight to
     * WallpaperManager. Without a URI, for example when the export failed, a failure toast shows.
     */
    private void setWallpaperViaIntent(int index) {
        if (wallpaperSupported) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                Uri newUri = exportPhotoToPictures(index, wallpaperSupported);
                Uri mediaUri = findOrInsertMediaUri(this, new File(newUri.getPath()));

                if (mediaUri != null) {
                    Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setWallpaperIntent.setDataAndType(mediaUri, "image/*");
                    // The MIME type is sent both as the intent type and as a "mimeType" extra.
                    setWallpaperIntent.putExtra("mimeType", "image/*");

                    // Grants the chosen handler read and write access to the MediaStore URI.
                    setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // no activity can handle the chooser, fall back
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.startFallback(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        // This is the same direct WallpaperManager stream used by
                                        // setWallpaper, so success is again reported by the
                                        // receiver toast.
                                        wallpaperPending = true;
                                        try (InputStream is = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(is);
                                        }
                                    } catch (IOException iex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Looks up the MediaStore images row whose DATA column equals the file's absolute path, and
     * returns that row's content URI. If no row exists and the file is on disk, it inserts a row
     * holding only DATA and returns the insert result. It returns null when the file does not
     * exist. The cursor is closed on both branches.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        Uri uri = null;
        final Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String filePath = file.getAbsolutePath();

        ContentResolver contentResolver = context.getContentResolver();
        Cursor mediaCursor = contentResolver.query(
                queryUri,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath },
                null);

        if (mediaCursor != null && mediaCursor.moveToFirst()) {
            int columnIndex = mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int id = mediaCursor.getInt(columnIndex);
            // For example, row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
            uri = Uri.withAppendedPath(queryUri, String.valueOf(id));
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);

                uri = context.getContentResolver().insert(queryUri, values);
            }
        }
        if (mediaCursor != null) {
            mediaCursor.close();
        }

        return uri;
    }

    private Uri exportPhotoToPictures(int index, boolean isWallpaper) {
        Uri resultUri = null;
        File resultFile = null;

        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String name = uri.getLastPathSegment();
                String extension = name.substring(name.lastIndexOf("."));
                // For a wallpaper, the file name becomes "wallpaper" with the asset's extension
                // kept. For example, "beach.png" is saved as "wallpaper.png", or "wallpaper1.png"
                // if that name is taken.
                if (isWallpaper) {
                    if (name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (name == null || "".equals(name)) {
                    name = "image";
                    extension = ".jpg";
                }

                File destinationDir = null;

                // From FROYO on, uses the platform's public Pictures directory. Older versions
                // build the same folder from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , File.separator + "Hummingbird Wallpaper");
                } else {
                    String destinationPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Hummingbird Wallpaper";

                    destinationDir = new File(destinationPath);
                }

                if (!destinationDir.exists()) {
                    // The result of mkdirs is not checked. If it fails, the copy below throws, and
                    // the IOException is handled there.
                    destinationDir.mkdirs();
                }

                String path = destinationDir.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileName(path, name, extension);
                }

                if (path != null) {
                    resultUri = Uri.parse(path);
                    if (resultUri != null) {
                        resultFile = new File(resultUri.getPath());
                    }
                }

                if (resultFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package. A
                        // compressed asset throws here; the exception is logged, the partial file
                        // removed, and the caller then finds no media URI and reports the failure.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), resultFile);

                        // Asks the media scanner to index the new file so that it shows up in
                        // other apps' galleries.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
                        sendBroadcast(intent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        resultFile.delete();
                    }
                }
            }
        }

        return resultUri;
    }

    private static String uniqueFileName(String destinationDir, String name, String extension) {
        String result = null;
        String fileName = name + extension;

        File resultFile = new File(destinationDir, fileName);
        int index = 0;

        while (resultFile.exists()) {
            index += 1;
            fileName = name + index + extension;

            resultFile = new File(destinationDir, fileName);
        }

        result = "file://" + destinationDir + File.separator + fileName;

        return result;
    }

    /**
     * Copies an asset descriptor's stream into the file through buffered streams in 8 KB chunks.
     * Any IOException is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file)
            throws IOException {
        byte[] buf = new byte[8192];
        InputStream fileInputStream = null;
        OutputStream fileOutputStream = null;

        try {
            fileInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(file));

            int numBytesRead = 0;

            while ((numBytesRead = fileInputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, numBytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();

            throw ex;
        } finally {
            try {
                // Each stream is null-checked because the failure may happen before that stream
                // was opened.
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();

                throw ex;
            }
        }
    }

   @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under the key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same value onCreate already restored, before the base class restores the
            // view hierarchy.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates a photo fragment for each array entry and keeps weak references by position. This
     * lets the activity reach live pages without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file array, read from resources on every call.
            return getResources().getStringArray(R.array.Gallery114110_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment f = null;
            Resources resources = getResources();

            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery114110_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery114110_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery114110_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The path prefix matches getPhotoPath, but empty entries are not filtered
                    // here. The titles and captions arrays must have at least as many entries as
                    // the files array, because all three are indexed by the same position.
                    String photoFile = "Gallery114110/gallery_704510_623844_114110/" + photoFiles[position];
                    String title = photoTitles[position];
                    String caption = photoCaptions[position];

                    // New pages use the caption flag as it stands now, so pages created after a
                    // toggle match it.
                    f = PhotoViewerFragment.newInstance(photoFile, title, caption, captionsShown, viewerSettings);
                }
            }

            return f;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry is kept, but its reference is cleared, so the caption toggle loop sees
            // null for a destroyed page.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class may return an existing fragment or create a new one. In either case
            // the old reference is cleared and replaced, so the map points at the fragment now in
            // use.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            if (fragment != null) {
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

                if (fragmentRef != null) {
                    fragmentRef.clear();
                }

                fragmentRef = new WeakReference<>(fragment);
                fragmentRefs.put(position, fragmentRef);
            }

            return fragment;
        }

    }
}
