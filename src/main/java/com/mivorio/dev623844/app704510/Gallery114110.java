/*
 * Displays one gallery's photos as a grid of square thumbnails and acts on them. In onCreate the
 * thumbnail size and column count come from the display, and a PhotoAdapter is built over a string
 * array of thumbnail names. A tap goes through onPhotoClick to the detail screen, and a long press
 * builds a context menu whose item id carries the adapter position. onContextItemSelected then
 * shares the asset through a content URI, or sets it as wallpaper after a storage-permission
 * check. Wallpaper setting copies the asset into public Pictures and offers a "set as" chooser. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, toasts success while
 * wallpaperPending is set.
 */
package com.mivorio.dev623844.app704510;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the gallery's photos as a grid of thumbnails. Tapping a thumbnail
 * opens Gallery114110_Content; a long press offers setting the photo as
 * wallpaper and sharing it.
 */
public class Gallery114110
        extends MivorioActivity
        implements OnPhotoClickListener {

	
	
    //  Choose 1 for grid layout, 0 for linear layout
     private int layoutType = 1;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Adapter position chosen from the context menu, kept while a permission request is
     * outstanding so onRequestPermissionsResult can finish the wallpaper request.
     */
    private int pendingPosition;

    private int lastIndex = -1;

    @Override
    protected final String getActivityTitle() {
		return getString(R.string.Gallery114110_activity_title);
	}

    /**
     * Both values are computed once in onCreate and stay zero if the layout has no recycler view.
     */
    private int columnWidth = 0;
    private int spanCount = 0;

    @Override
    protected final boolean isDrawerEnabled() {
		return false;
	}

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isAdEnabled() {
    	return featureFlags.isEnabled(this, "none");
    }
    
    @Override
    protected final String getScreenName() {
    	return "Photo Index";
    }
    
    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Static, so they are evaluated once per process; they decide both which context-menu entries
     * exist and whether the wallpaper and share handlers act.
     */
    private static boolean  wallpaperEnabled = !WallpaperSupport.isUnavailable();
    private static boolean       shareEnabled = true;
    
    private static FeatureFlags featureFlags = new FeatureFlags();





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is paired with unregisterReceiver in onDestroy, so the receiver lives
        // exactly as long as the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Resolved only while still at its initial -1.
        if (styleId == -1) {
        	styleId = StyleHelper.resolveStyleId(this);
        }
        
        initActionBar();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Columns start at a third of the shorter screen side; the count is rounded up whenever
        // the width is not an exact multiple, then the width is shared out evenly. For 1080x1920:
        // min(360, 640) = 360, 1080/360 = 3 exactly, so 3 columns of 360. For 1000x1600: min(333,
        // 533) = 333, 1000/333 = 3 but 3 < 3.003, so 4 columns of 250.
        columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        spanCount = display.getWidth() / columnWidth;
        if (spanCount < (double)display.getWidth() / columnWidth) {
            spanCount++;
        }
        columnWidth = display.getWidth() / spanCount;

        recyclerView.setHasFixedSize(true);

        // 1 gives a grid with spanCount columns; 0 and any other value fall back to a single list.
        switch (layoutType) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, spanCount);
                break;

            default:
                layoutManager = new LinearLayoutManager(this);
                break;
        }
        recyclerView.setLayoutManager(layoutManager);
        // Thumbnails are square with side columnWidth, and this activity receives the tap
        // callbacks.
        adapter = new PhotoAdapter(this, columnWidth, this);

        if (layoutType == 1) {
            // Spacing is added only for the grid layout.
            recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4));
        }
        recyclerView.setAdapter(adapter);
        }

        // The same content ad load is repeated in refreshAds.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(wallpaperReceiver);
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
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

    @Override
    public final void refreshAds() {
    	super.refreshAds();
    	
    	AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id is the adapter position placed there by PhotoViewHolder.onCreateContextMenu; the
    // group id chooses the action (1 wallpaper, 3 share).
    int position = item.getItemId();
    if (position != RecyclerView.NO_POSITION) {
      switch (item.getGroupId()) {
        case 1: // Set Wallpaper                                                
          if (wallpaperEnabled) {
            // Both values are stored before any permission work so that either the immediate path
            // or the later permission callback uses the same photo.
            pendingRequestCode = PERMISSION_WRITE_EXTERNAL_STORAGE;
            pendingPosition = position;

            final String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(this, perm)
                != PackageManager.PERMISSION_GRANTED) {
              // When a rationale is due, a dialog is shown first; only its positive button
              // requests the permission, and cancel leaves the wallpaper unset.
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                String msg = getString(
                  R.string.file_save_permission_request
                );
                DialogInterface.OnClickListener msgClick =
                  new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                      if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCompat.requestPermissions(
                          Gallery114110.this,
                          new String[]{perm}, pendingRequestCode
                        );
                      }
                    }
                  };
                new android.support.v7.app.AlertDialog.Builder(this)
                  .setMessage(msg)
                  .setPositiveButton(android.R.string.ok, msgClick)
                  .setNegativeButton(android.R.string.cancel, msgClick)
                  .create()
                  .show();
              }
              else {
                ActivityCompat.requestPermissions(this, new String[]{perm}, PERMISSION_WRITE_EXTERNAL_STORAGE);
              }
            }
            else {
              // Permission already held, so the wallpaper is set at once.
              setWallpaper(pendingPosition);
            }
          }
          break;

        case 2:
          // Group 2 is consumed without any action.
          break;
          
        case 3: //Share
          if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The photo is shared through the app's file-asset provider URI, with the asset path
            // appended. An empty path leaves shareIntent null, so nothing is started.
            shareIntent.setType("image/jpeg");

            String path = getPhotoPath(position);
            if (path != "") {
              shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                Uri.parse(
                  "content://com.mivorio.dev623844.app704510.provider.FileAssetProvider/"
                    .concat(path)
                )
              );
              shareIntent = Intent.createChooser(
                shareIntent,
                getString(R.string.share_using)
              );
            }
            else {
              shareIntent = null;
            }
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;
          
        default:
          return super.onContextItemSelected(item);
      }
      // Every handled group returns true, even when its feature flag turned the action into a
      // no-op.
      return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(
    int requestCode,
    String permissions[],
    int[] grantResults
  ) {
    // An empty grantResults array, as from a cancelled request, leaves the wallpaper unset.
    switch (requestCode) {
      case PERMISSION_WRITE_EXTERNAL_STORAGE:
      {
        if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
          setWallpaper(pendingPosition);
        }
        break;
      }
      default: {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
      }
    }
  }

	@Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    return super.onOptionsItemSelected(item);
	}
	
  /**
   * Maps a position to an asset path inside the gallery folder, for example entry "a.jpg" becomes
   * "Gallery114110/gallery_704510_623844_114110/a.jpg". An empty array entry yields "", which
   * every caller treats as no photo. This array is indexed by the same positions as the adapter's
   * thumbnail array, so the two must line up entry for entry.
   */
  private String getPhotoPath(int position) {
    String[] photoFiles = getResources().getStringArray(
      R.array.Gallery114110_photo_files
    );
    String photo = photoFiles[position];
    if (!"".equals(photoFiles[position])) {
      photo = "Gallery114110/gallery_704510_623844_114110/" + photoFiles[position];
    }
    else {
      photo = "";
    }
    return photo;
  }

  /**
   * On Gingerbread and newer, or when WallpaperHelper asks for the set-as intent, the chooser path
   * is used. Only otherwise is the asset streamed straight into WallpaperManager. wallpaperPending
   * is raised before the write so the wallpaper-changed broadcast produces the success toast, and
   * it is lowered again on IOException.
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  private void setWallpaper(int position) {
    if (wallpaperEnabled) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsIntent()) {
        setWallpaperFromChooser(position);
      }
      else {
        String photo = getPhotoPath(position);
        if (photo != "") {
          try {
            wallpaperPending = true;
            try (InputStream is = getResources().getAssets().open(photo)) {
              WallpaperManager wm = WallpaperManager.getInstance(this);
              wm.setStream(is);
            }
          }
          catch(IOException e) {
            wallpaperPending = false;
            Toast.makeText(
              this,
              R.string.failed_to_set_wallpaper,
              Toast.LENGTH_LONG
            ).show();
          }
        }
      }
    }
  }
	
  /**
   * Copies the asset into the public Pictures folder and resolves a MediaStore content URI for the
   * copy, so another app can read it through ACTION_ATTACH_DATA. If no URI is found, a failure
   * toast is shown.
   */
  private void setWallpaperFromChooser(int position) {
    if (wallpaperEnabled) {
      String photo = getPhotoPath(position);

      if (photo != "") {
        Uri img = saveToPictures(position, wallpaperEnabled);

            File f = new File(img.getPath());
            Uri contentUri = getMediaUri(this, f);

            if (contentUri != null) {
                Intent     intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grant flags let whichever app handles the chooser open the MediaStore URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent     chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	      			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      			
	            try {
	            	startActivity(chooser);
	            }
	            catch (ActivityNotFoundException e) {
	            	// When no activity can handle the chooser, WallpaperHelper's fallback is tried
	            	// first; otherwise the asset is written directly, as in setWallpaper, with the
	            	// same pending-flag handling.
	            	if (WallpaperHelper.hasFallback()) {
	            		WallpaperHelper.startFallback(this);
	            	}
	            	else {
		    	    
	            		try {
			            	if (photo != "") {
					    		try {
			            			wallpaperPending = true;
					    			try (InputStream		is = getResources().getAssets().open(photo)) {
			            				WallpaperManager       wm = WallpaperManager.getInstance(this);
	
		            	            	wm.setStream(is);
					    			}
			            		}
		            			catch(IOException		ioe)
		            			{
			            			wallpaperPending = false;
			            			
		            				Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
		            			}
			            	}
	            		}
	            		catch (NullPointerException nullExcept)
	            		{
	            		}
	            	}
	            }
            }
            else {
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
      }
    }
  }

    /**
     * Given a File object return a content Uri pointing to its MediaStore entry,
     * inserting a new entry if the file exists but is not yet indexed.
     * @return A content Uri for the file, or null on error.
     */
    private static Uri getMediaUri(Context context, File targetFile) {
        final String   filePath = targetFile.getAbsolutePath();

        Cursor         cursor = context.getContentResolver().query(
                                                                   MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                   new String[] { MediaStore.Images.Media._ID },
                                                                   MediaStore.Images.Media.DATA + "=? ",
                                                                   new String[] { filePath },
                                                                   null);

        // The first row whose DATA column equals the absolute path wins, and its id is appended to
        // the images URI; id 42 gives ".../images/media/42".
        if (cursor != null && cursor.moveToFirst()) {
            final int  idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            final int  imageId       = cursor.getInt(idColumnIndex);
            cursor.close();

            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        }
        if (cursor != null) {
            cursor.close();
        }
        // An unindexed file that exists gets a new row holding only its path. The returned URI is
        // whatever the insert returns.
        if (targetFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
     
        return null;
    }

    
	
	
  private Uri saveToPictures(int position, boolean isWallpaper) {
    Uri saveUri = null;
    String photo = getPhotoPath(position);
    if (photo != "") {
		  Uri imageUri = Uri.parse(photo);
      if (imageUri != null) {
        String extension;
        String prefix;

          {
          String imagePath = imageUri.getLastPathSegment();
          // The extension includes its dot, so "bird.png" gives ".png".
          extension = imagePath.substring(imagePath.lastIndexOf("."));
          
          if (isWallpaper) {
            if (imagePath == null || "".equals(imagePath)) {
              extension = ".jpg";
              prefix = "wallpaper";
            }
            else {
              extension = imagePath.substring(imagePath.lastIndexOf("."));
              prefix = "wallpaper";
            }
          }
          else {
            if (imagePath == null || "".equals(imagePath)) {
              extension = ".jpg";
              prefix = "image";
            }
            else {
              prefix = imagePath;
            }
          }

          File picturesFolder = null;
          // Froyo and newer use the public Pictures directory; older builds assemble the same path
          // by hand from the external storage root.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesFolder = new File(
              Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
              ),
              File.separator + "Hummingbird Wallpaper"
            );
          }
          else {
            picturesFolder = new File(
              Environment.getExternalStorageDirectory()
                + File.separator + "Pictures"
                + File.separator + "Hummingbird Wallpaper"
            );
          }
  		    // Creates the whole folder chain the first time anything is saved.
  		    if (!picturesFolder.exists()) {
  		      picturesFolder.mkdirs();
  		    }
        
          File picturesFile = null;
          String uniqueUri = uniqueFileUri(
            picturesFolder.getAbsolutePath(),
            prefix,
            extension
          );
          if (uniqueUri != null) {
            saveUri = Uri.parse(uniqueUri);
            if (saveUri != null) {
              picturesFile = new File(saveUri.getPath());
            }
          }

          if (picturesFile != null) {
  		    	try {
  
  			        // openFd only works for assets stored uncompressed in the package. Otherwise
  			        // it throws an IOException, which takes the catch below and deletes the file.
  			        copyStream(
                  getResources().getAssets().openFd(photo),
                  picturesFile
                );
  		
  		            // Announces the new file to the media scanner; getMediaUri also inserts a row
  		            // itself if the scan has not yet recorded it.
  		            sendBroadcast(
                  new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    saveUri
                  )
                );
  	        }
  		      catch(IOException		e)
  			    {
  			    	// A failed copy is logged and its partial file removed. The Uri is still
  			    	// returned; the caller then finds no media entry and reports the failure.
  			    	e.printStackTrace();
  			    	picturesFile.delete();
  				  }
  	      }
  	    }
  	  }
    }
    return saveUri;
  }

  private static String uniqueFileUri(
    String folder,
    String prefix,
    String ext
  ) {
    String fileUri = null;
    
    String fileStr = prefix + ext;

    File existsFile = new File(folder, fileStr);
    
    int counter = 0;
    
    while (existsFile.exists()) {
        counter++;
        fileStr = prefix + counter + ext;
        existsFile = new File(folder, fileStr);
    }

    fileUri = "file://" + folder + File.separator + fileStr;
    
    return fileUri;
  }




	/**
	 * Streams the asset in 8 KB chunks through buffered streams. Any IOException is printed and
	 * rethrown, so saveToPictures can delete the partial file. The input and output streams are
	 * closed in finally whether or not the copy succeeded.
	 */
	static private void copyStream(AssetFileDescriptor fd, File outFile) throws IOException {
        InputStream     in = null;
        OutputStream    out = null;

    try {
      byte[]  buffer = new byte[8192];
      int     readAmount;
      
      in = new BufferedInputStream(fd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(outFile));
      while ((readAmount = in.read(buffer)) != -1) {
        out.write(buffer, 0, readAmount);
      }
    }
    catch (IOException ex) {
        ex.printStackTrace();
        throw ex;
    }
    finally {
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
  }
	
	/**
	 * -1 means not yet resolved; onCreate fills it from StyleHelper.
	 */
	int styleId = -1;
	
	/**
	 * Toasts success only while this activity has a wallpaper request pending, so wallpaper
	 * changes made elsewhere stay silent. It clears the flag so each request gets at most one
	 * toast.
	 */
	final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
        Toast.makeText(
          context,
          R.string.wallpaper_set_successfully,
          Toast.LENGTH_LONG
        ).show();
        wallpaperPending = false;
			}
		}
	}
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Raised just before this activity writes or requests a wallpaper, and lowered by the receiver
	 * or by a failed write.
	 */
	private boolean                 wallpaperPending = false;









	
	/**
	 * The detail activity is looked up by name and started with the tapped position as
	 * "index_position" and CLEAR_TOP set. If the class cannot be found, the tap does nothing.
	 */
	@Override
	public final void onPhotoClick(int position) {
    try {
  		Class<?> c = Class.forName(
        "com.mivorio.dev623844.app704510.Gallery114110_Content"
      );
      Intent intent = new Intent(this, c);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
  		ActivityLauncher.start(this, intent);
    }
    catch (ClassNotFoundException e) {
		}
	}

  int pendingRequestCode;

  /**
   * Request code matched in onRequestPermissionsResult; it is also stored in pendingRequestCode
   * for the rationale dialog's request.
   */
  final private int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;

  /**
   * Reads the thumbnail name array once at construction; the item count is that array's length,
   * and each position maps to one asset in the gallery folder.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private ViewerSettings       imageLoader = null;
    Resources       resources;
    String[]        photoFiles;
    int             arrayResId = R.array.Gallery114110_photo_index_files;
    private OnPhotoClickListener      listener = null;
    private int           thumbSize = 0;

    public PhotoAdapter(Context context, int thumbSize, OnPhotoClickListener listener) {
      this.inflater = LayoutInflater.from(context);
      this.imageLoader = ViewerSettings.getInstance(context);

      this.resources = context.getResources();
      this.photoFiles = this.resources.getStringArray(this.arrayResId);

      this.thumbSize = thumbSize;

      this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext())
                             .inflate(R.layout.index_grid_entry, parent, false);
      // Every holder gets the same square size and the activity as its click listener.
      return new PhotoViewHolder(v, thumbSize, listener);
    }
  
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
  	  if (photoHolder != null && photoHolder.thumbnail != null) {
  		    // The view is tagged with its asset path before loading. When loadDrawable returns a
  		    // drawable at once, it is shown and the tag cleared; otherwise the image is left to
  		    // the ThumbnailCallback built with the same view and path.
  		    String tag = "Gallery114110/gallery_704510_623844_114110/" + photoFiles[position];
  		    
  		    ThumbnailCallback loader = new ThumbnailCallback(photoHolder.thumbnail, tag);

  		    photoHolder.thumbnail.setTag(tag);
  		    BitmapDrawable thumb = imageLoader.loadDrawable(tag, loader);
  		    if (thumb != null) {
  		      photoHolder.thumbnail.setImageDrawable(thumb);
  			    photoHolder.thumbnail.setTag(null);
  		    }
  	  }
    }
  
    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }
  
    public static final class PhotoViewHolder
      extends RecyclerView.ViewHolder
      implements
        View.OnClickListener,
        View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private OnPhotoClickListener   listener;

      public PhotoViewHolder(View v, int thumbSize, OnPhotoClickListener listener) {
        super(v);

        this.listener = listener;

        v.setOnClickListener(this);
        // The context menu is attached only when at least one of its actions is enabled, so a long
        // press otherwise opens nothing.
        if (wallpaperEnabled || shareEnabled) {
          v.setOnCreateContextMenuListener(this);
        }
        thumbnail = v.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Forces the thumbnail to a thumbSize by thumbSize square.
          thumbnail.setLayoutParams(
            new LinearLayout.LayoutParams(thumbSize, thumbSize)
          );
        }
      }

      @Override
      public final void onClick(View v) {
        if (listener != null) {
            int position = getAdapterPosition();
            listener.onPhotoClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(
        ContextMenu menu,
        View v,
        ContextMenu.ContextMenuInfo menuInfo
      ) {
        // The position travels as the menu item id; onContextItemSelected checks it against
        // NO_POSITION before acting.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        //                                                              GroupID position OrderID
        if (wallpaperEnabled) {
          // Group ids 1 and 3 must match the cases in onContextItemSelected.
          menu.add(1, position,   0, R.string.photo_context_menu_wallpaper );
        }
        if (shareEnabled) {
          menu.add(3, position,   0, R.string.photo_context_menu_share );
        }
      }
    }
  }
}
