/*
 * Shows a grid of photo thumbnails taken from the app's bundled assets and opens a content screen
 * for a tapped photo. A long press offers a context menu to set that photo as wallpaper or to
 * share it. onCreate sizes the thumbnails from the display and hands them to PhotoAdapter, whose
 * view holders send taps back through onPhotoClick. The holders also build the context menu, whose
 * group ids (1 wallpaper, 3 share) and item ids (adapter positions) onContextItemSelected reads.
 * The wallpaper path checks the storage write permission, keeps the position in
 * pendingPhotoPosition across the request, then either sends a "set as" chooser for a copy in
 * Pictures or streams the asset to WallpaperManager. wallpaperSetPending is shared with
 * WallpaperChangeReceiver so a success toast follows only a wallpaper set here.
 */
package com.allavia.Car.CoolBugattiChironwallpaper;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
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

public class Gallery182342 extends AndromoActivity implements PhotoClickListener {
   /**
    * Request code handed to requestPermissions from the rationale dialog; it is set to 2 before
    * each request so the answer lands in case 2 of onRequestPermissionsResult.
    */
   int permissionRequestCode;
   /**
    * Photo position kept across the asynchronous permission request and read back when the grant
    * arrives, or at once when permission is already held.
    */
   private int pendingPhotoPosition;
   protected RecyclerView.LayoutManager layoutManager;
   protected RecyclerView recyclerView;
   Gallery182342.PhotoAdapter photoAdapter;
   /**
    * Set just before a direct WallpaperManager write and cleared on failure or when the change
    * broadcast arrives, so only wallpapers set by this activity produce the success toast.
    */
   private boolean wallpaperSetPending = false;
   /**
    * Static so PhotoViewHolder can read it when deciding whether to attach a context menu and
    * which items to add.
    */
   private static boolean isWallpaperEnabled = !WallpaperRestriction.isRestricted();
   private static boolean isShareEnabled = true;
   /**
    * thumbnailSize and columnCount are both computed in onCreate from the display size.
    */
   private int thumbnailSize = 0;
   private int columnCount = 0;
   /**
    * 1 selects the grid layout with spacing; 0 or any other value gives a plain list.
    */
   private int layoutType = 1;
   /**
    * -1 means the index has not been fetched yet.
    */
   int activityIndex = -1;
   private static AndromoActivity.AdsHelper adsHelper = new AndromoActivity.AdsHelper();
   private int lastPosition = -1;
   /**
    * The same instance is registered in onCreate and unregistered in onDestroy.
    */
   private final BroadcastReceiver wallpaperChangeReceiver = new Gallery182342.WallpaperChangeReceiver();

   private Uri copyPhotoToPictures(int position, boolean asWallpaper) {
      String assetPath = this.getPhotoAssetPath(position);
      File targetFile = null;
      Uri targetUri = null;
      if(assetPath != "") {
         Uri assetUri = Uri.parse(assetPath);
         if(assetUri != null) {
            String fileName = assetUri.getLastPathSegment();
            // The extension keeps its leading dot, e.g. "car_01.jpg" gives ".jpg".
            String extension = fileName.substring(fileName.lastIndexOf("."));
            // Example: asset "car_01.png" is saved as "wallpaper.png", or "wallpaper1.png" when
            // that name is taken.
            if(asWallpaper) {
               if(fileName != null && !"".equals(fileName)) {
                  extension = fileName.substring(fileName.lastIndexOf("."));
                  fileName = "wallpaper";
               } else {
                  fileName = "wallpaper";
                  extension = ".jpg";
               }
            } else if(fileName == null || "".equals(fileName)) {
               fileName = "image";
               extension = ".jpg";
            }

            File directory;
            // From FROYO on the platform's public Pictures directory is used; older versions build
            // the same path under the external storage root.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cool Bugatti Chiron Wallpaper");
            } else {
               directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cool Bugatti Chiron Wallpaper");
            }

            // A failed mkdirs is not checked here; it shows up later as an IOException when the
            // output file is opened.
            if(!directory.exists()) {
               directory.mkdirs();
            }

            String directoryPath = directory.getAbsolutePath();
            String fileUrl = directoryPath;
            if(directoryPath != null) {
               fileUrl = uniqueFileUrl(directoryPath, fileName, extension);
            }

            if(fileUrl != null) {
               Uri fileUri = Uri.parse(fileUrl);
               if(fileUri != null) {
                  targetUri = fileUri;
                  targetFile = new File(fileUri.getPath());
               } else {
                  targetUri = fileUri;
               }
            }

            if(targetFile != null) {
               try {
                  // openFd only works for assets stored uncompressed in the package; otherwise it
                  // throws an IOException, which the catch below handles.
                  copyAssetToFile(this.getResources().getAssets().openFd(assetPath), targetFile);
                  // The scan broadcast makes the new file visible to MediaStore and gallery apps.
                  Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                  this.sendBroadcast(scanIntent);
               } catch (IOException e) {
                  e.printStackTrace();
                  // A partial copy is removed so it is never registered or offered as a wallpaper
                  targetFile.delete();
               }
            }

            return targetUri;
         }
      }

      return null;
   }

   /**
    * Looks up the MediaStore image row whose _data column equals the file's absolute path and
    * builds a content URI from its _id; id 42, for example, gives EXTERNAL_CONTENT_URI followed by
    * "/42". If no row matches but the file exists, it inserts a row holding only that path and
    * returns the inserted URI. Otherwise it returns null. The cursor is closed before returning.
    */
   private static Uri findOrInsertMediaUri(Context context, File file) {
      String absolutePath = file.getAbsolutePath();
      Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
      Uri mediaUri;
      if(cursor != null && cursor.moveToFirst()) {
         int id = cursor.getInt(cursor.getColumnIndex("_id"));
         mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      } else if(file.exists()) {
         ContentValues values = new ContentValues();
         values.put("_data", absolutePath);
         mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
         mediaUri = null;
      }

      if(cursor != null) {
         cursor.close();
      }

      return mediaUri;
   }

   private static String uniqueFileUrl(String directory, String baseName, String extension) {
      int counter = 0;

      String fileName;
      for(fileName = baseName + extension; (new File(directory, fileName)).exists(); fileName = baseName + counter + extension) {
         counter++;
      }

      return "file://" + directory + File.separator + fileName;
   }

   /**
    * Streams the asset into the file in 8192-byte chunks. On any failure it closes whichever
    * streams were opened and rethrows. An IOException from those closes is thrown in place of the
    * original failure. On success both streams are closed normally.
    */
   private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
      InputStream input = null;
      OutputStream output = null;

      try {
         try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            while(true) {
               int read = input.read(buffer);
               // read returns -1 only at the end of the stream; any other count, even 0, is
               // written out.
               if(read == -1) {
                  break;
               }

               output.write(buffer, 0, read);
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw e;
         }
      } catch (Throwable failure) {
         // Close whatever was opened before passing the failure on
         try {
            if(input != null) {
               input.close();
            }

            if(output != null) {
               output.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw e;
         }

         throw failure;
      }

      try {
         input.close();
         // Closing the buffered output flushes its last buffered bytes to the file; without it the
         // copy could be cut short.
         output.close();
      } catch (IOException e) {
         e.printStackTrace();
         throw e;
      }
   }

   /**
    * Maps a position to an asset path under "Gallery182342/gallery_0/" using
    * Gallery182342_photo_files. An empty entry yields "", which callers treat as no photo. The
    * adapter draws thumbnails from Gallery182342_photo_index_files at the same positions, so both
    * arrays have to stay in the same order. A position outside the array throws
    * ArrayIndexOutOfBoundsException.
    */
   private String getPhotoAssetPath(int position) {
      String[] photoFiles = this.getResources().getStringArray(R.array.Gallery182342_photo_files);
      String assetPath;
      if(!"".equals(photoFiles[position])) {
         assetPath = "Gallery182342/gallery_0/" + photoFiles[position];
      } else {
         assetPath = "";
      }

      return assetPath;
   }

   /**
    * Does nothing unless wallpapers are enabled. From GINGERBREAD on, or when
    * DeviceWallpaperSupport.usesSetAsChooser() is true, it hands the work to openSetAsChooser.
    * Otherwise it streams the asset straight into WallpaperManager.
    */
   private void setWallpaper(int position) {
      if(isWallpaperEnabled) {
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceWallpaperSupport.usesSetAsChooser()) {
            this.openSetAsChooser(position);
            return;
         }

         String assetPath = this.getPhotoAssetPath(position);
         if(assetPath != "") {
            try {
               // The flag is raised before the write so the change broadcast that follows finds it
               // set.
               this.wallpaperSetPending = true;
               InputStream stream = this.getResources().getAssets().open(assetPath);
               WallpaperManager.getInstance(this).setStream(stream);
               stream.close();
            } catch (IOException e) {
               this.wallpaperSetPending = false;
               Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
         }
      }

   }

   /**
    * Copies the photo into Pictures, turns the copy into a MediaStore content URI and offers an
    * ACTION_ATTACH_DATA chooser so the user picks the app that applies it. If no activity can
    * handle the chooser, it opens DeviceWallpaperSupport's alternative picker when one exists, and
    * otherwise sets the wallpaper directly from the asset.
    */
   private void openSetAsChooser(int position) {
      if(isWallpaperEnabled) {
         String assetPath = this.getPhotoAssetPath(position);
         if(assetPath != "") {
            // isWallpaperEnabled is true inside this guard, so the copy is always named
            // "wallpaper" with a counter when needed.
            Uri imageUri = this.copyPhotoToPictures(position, isWallpaperEnabled);
            imageUri = findOrInsertMediaUri(this, new File(imageUri.getPath()));
            if(imageUri != null) {
               Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
               attachIntent.setDataAndType(imageUri, "image/*");
               attachIntent.putExtra("mimeType", "image/*");
               // The grants let the receiving app open the image URI.
               attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
               Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
               // NEW_TASK starts the chooser in its own task.
               chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

               try {
                  this.startActivity(chooser);
               } catch (ActivityNotFoundException e) {
                  if(DeviceWallpaperSupport.hasAlternativePicker()) {
                     DeviceWallpaperSupport.openAlternativePicker(this);
                  } else {
                     // No app handles "set as", so set the wallpaper directly
                     try {
                        if(assetPath != "") {
                           try {
                              this.wallpaperSetPending = true;
                              InputStream stream = this.getResources().getAssets().open(assetPath);
                              WallpaperManager.getInstance(this).setStream(stream);
                              stream.close();
                           } catch (IOException ioException) {
                              this.wallpaperSetPending = false;
                              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           }
                        }
                     } catch (NullPointerException nullPointerException) {
                        // A NullPointerException in the direct fallback is dropped and no message
                        // is shown.
                        ;
                     }
                  }
               }
            }
         }
      }

   }

   @Override
   public final void onPhotoClick(int position) {
      Class contentClass;
      try {
         contentClass = Class.forName("com.allavia.Car.CoolBugattiChironwallpaper.Gallery182342_Content");
      } catch (ClassNotFoundException e) {
         return;
      }

      Intent intent = new Intent(this, contentClass);
      // Brings back an existing content screen instead of stacking another one.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityStarter.start(this, intent);
   }

   @Override
   protected final boolean isHomeActivity() {
      return false;
   }

   @Override
   public final String[] getActivityClasses() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected final String getActivityType() {
      return "Photo Index";
   }

   @Override
   protected final String getActivityTitle() {
      return this.getString(R.string.Gallery182342_activity_title);
   }

   @Override
   protected final boolean shouldShowAds() {
      return adsHelper.shouldShow(this, "none");
   }

   @Override
   protected final void setContentLayout() {
      this.setContentView(R.layout.photo_index_main);
   }

   @Override
   public final void refreshAdLayout() {
      super.refreshAdLayout();
      // Reloads the banner into contentAdLayout after the superclass refresh.
      AdBanner.load(this, this.findViewById(R.id.contentAdLayout));
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      if(itemId == -1) {
         return super.onContextItemSelected(item);
      } else {
         boolean handled = true;
         switch(item.getGroupId()) {
         case 1:
            if(isWallpaperEnabled) {
               // The code is stored so the dialog's later request uses the same 2 that
               // onRequestPermissionsResult expects.
               this.permissionRequestCode = 2;
               this.pendingPhotoPosition = itemId;
               // Without the write permission, either a rationale dialog is shown first or the
               // permission is requested directly. With it, the wallpaper is set at once.
               if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                  if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                     String message = this.getString(R.string.file_save_permission_request);
                     final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                           // Any other button leaves permission unrequested.
                           if(which == DialogInterface.BUTTON_POSITIVE) {
                              ActivityCompat.requestPermissions(Gallery182342.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery182342.this.permissionRequestCode);
                           }

                        }
                     };
                     new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                  } else {
                     ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                  }
               } else {
                  this.setWallpaper(this.pendingPhotoPosition);
               }
            }
            break;
         case 2:
            break;
         case 3:
            // Shares the raw asset through the app's FileAssetProvider authority, with the asset
            // path as the URI path, e.g.
            // ".../FileAssetProvider/Gallery182342/gallery_0/car_01.jpg". The type is always
            // image/jpeg whatever the file's extension. No chooser opens when the position has no
            // asset.
            if(isShareEnabled) {
               Intent chooser = null;
               Intent sendIntent = new Intent(Intent.ACTION_SEND);
               sendIntent.setType("image/jpeg");
               String assetPath = this.getPhotoAssetPath(itemId);
               if(assetPath != "") {
                  sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.allavia.Car.CoolBugattiChironwallpaper.provider.FileAssetProvider/" + assetPath));
                  chooser = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
               }

               if(chooser != null) {
                  this.startActivity(chooser);
               }
            }
            break;
         default:
            handled = false;
         }

         return handled || super.onContextItemSelected(item);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      this.registerReceiver(this.wallpaperChangeReceiver, filter);
      // The activity index is fetched only once; -1 marks it as unset.
      if(this.activityIndex == -1) {
         this.activityIndex = ActivityIndex.get(this);
      }

      this.setUpActivity();
      this.recyclerView = this.findViewById(R.id.recycler);
      if(this.recyclerView != null) {
         Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
         // Thumbnails aim at a third of the shorter side. Portrait 1080x1920: min(360, 640) = 360,
         // 1080/360 = 3 columns, size 1080/3 = 360. Landscape 1920x1080: min(640, 360) = 360,
         // 1920/360 = 5, and 5 < 5.33 adds a column to make 6, so size = 1920/6 = 320.
         this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
         this.columnCount = display.getWidth() / this.thumbnailSize;
         // Rounds the column count up when the width is not an exact multiple, so the recomputed
         // size below fills the whole width.
         if(this.columnCount < (double)display.getWidth() / this.thumbnailSize) {
            ++this.columnCount;
         }

         this.thumbnailSize = display.getWidth() / this.columnCount;
         this.recyclerView.setHasFixedSize(true);
         switch(this.layoutType) {
         case 0:
            this.layoutManager = new LinearLayoutManager(this);
            break;
         case 1:
            this.layoutManager = new GridLayoutManager(this, this.columnCount);
            break;
         default:
            this.layoutManager = new LinearLayoutManager(this);
         }

         this.recyclerView.setLayoutManager(this.layoutManager);
         this.photoAdapter = new Gallery182342.PhotoAdapter(this, this.thumbnailSize, this);
         if(this.layoutType == 1) {
            // Spacing is added only in grid mode.
            this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
         }

         this.recyclerView.setAdapter(this.photoAdapter);
      }

      AdBanner.load(this, this.findViewById(R.id.contentAdLayout));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Matches the registration in onCreate; the receiver must not outlive the activity.
      this.unregisterReceiver(this.wallpaperChangeReceiver);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Code 2 belongs to the wallpaper flow; other codes go to the superclass.
      switch(requestCode) {
      case 2:
         // An empty grantResults array means the request was interrupted.
         if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setWallpaper(this.pendingPhotoPosition);
         }
         break;
      default:
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }

   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   /**
    * Supplies one square cell per entry of Gallery182342_photo_index_files and loads each
    * thumbnail through the shared ThumbnailCache. Every view holder gets the same size and click
    * listener.
    */
   public static final class PhotoAdapter extends RecyclerView.Adapter<Gallery182342.PhotoAdapter.PhotoViewHolder> {
      private ThumbnailCache photoLoader = null;
      String[] photoFiles;
      int photoFilesRes;
      private final LayoutInflater inflater;
      Resources resources;
      private PhotoClickListener clickListener;
      private int thumbnailSize;

      public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
         this.photoFilesRes = R.array.Gallery182342_photo_index_files;
         this.inflater = LayoutInflater.from(context);
         this.photoLoader = ThumbnailCache.getInstance(context);
         this.resources = context.getResources();
         this.photoFiles = this.resources.getStringArray(this.photoFilesRes);
         this.thumbnailSize = thumbnailSize;
         this.clickListener = clickListener;
      }

      @Override
      public final int getItemCount() {
         return this.photoFiles.length;
      }

      @Override
      public final void onBindViewHolder(Gallery182342.PhotoAdapter.PhotoViewHolder holder, int position) {
         if(holder != null && holder.thumbnail != null) {
            // The view's tag holds the asset path while no drawable has been returned. A drawable
            // returned at once is shown immediately and the tag is cleared.
            String assetPath = "Gallery182342/gallery_0/" + this.photoFiles[position];
            ThumbnailTarget target = new ThumbnailTarget(holder.thumbnail, assetPath);
            holder.thumbnail.setTag(assetPath);
            BitmapDrawable drawable = this.photoLoader.getThumbnail(assetPath, target);
            if(drawable != null) {
               holder.thumbnail.setImageDrawable(drawable);
               holder.thumbnail.setTag(null);
            }

         }
      }

      @Override
      public final Gallery182342.PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Inflates with the parent's context and without attaching, as RecyclerView needs to add
         // the view itself.
         return new Gallery182342.PhotoAdapter.PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), this.thumbnailSize, this.clickListener);
      }

      /**
       * Reports taps to the listener by adapter position. It builds the long-press menu only when
       * wallpaper or sharing is enabled.
       */
      public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
         ImageView thumbnail = null;
         private PhotoClickListener clickListener;

         public PhotoViewHolder(View view, int size, PhotoClickListener clickListener) {
            super(view);
            this.clickListener = clickListener;
            view.setOnClickListener(this);
            if(Gallery182342.isWallpaperEnabled || Gallery182342.isShareEnabled) {
               view.setOnCreateContextMenuListener(this);
            }

            this.thumbnail = view.findViewById(R.id.thumbnail);
            if(this.thumbnail != null) {
               // Forces a square cell of the size computed in onCreate.
               this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }

         }

         @Override
         public final void onClick(View view) {
            if(this.clickListener != null) {
               // getAdapterPosition can be -1 while the list is changing; that value is passed on
               // unchanged.
               int position = this.getAdapterPosition();
               this.clickListener.onPhotoClick(position);
            }

         }

         @Override
         public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            int position = this.getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if(Gallery182342.isWallpaperEnabled) {
               // The item id carries the position, and group ids 1 and 3 match the cases in
               // onContextItemSelected.
               menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
            }

            if(Gallery182342.isShareEnabled) {
               menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
            }

         }
      }
   }

   /**
    * Listens for wallpaper-change broadcasts and reads and clears the outer activity's pending
    * flag. A change made elsewhere while no set is pending shows no toast.
    */
   final class WallpaperChangeReceiver extends BroadcastReceiver {
      private WallpaperChangeReceiver() {
      }

      @Override
      public final void onReceive(Context context, Intent intent) {
         if(Gallery182342.this.wallpaperSetPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery182342.this.wallpaperSetPending = false;
         }

      }
   }
}
