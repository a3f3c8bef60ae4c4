/*
 * Runs the gallery and its photo screen under Robolectric on a 1080x1920 dp display. The tests
 * check the grid's columns and tile sizes, opening a tapped photo, the long-press menu, setting
 * the wallpaper through the storage-permission flow, and sharing through the asset provider.
 * Helpers build the asset path for a position from the photo_files array, read its bytes and
 * decoded size, and take the inner intent from a started chooser. waitForThumbnails is static so
 * GalleryLauncher can reuse it.
 */
package com.allavia.Car.CoolBugattiChironwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp")
public class GalleryTest {
   private static final String PHOTOS = "Gallery182342/gallery_0/";
   private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
   /**
    * Robolectric gives each test a fresh application, so granted permissions, toasts and shadow
    * state do not carry over between tests.
    */
   private final Application app = RuntimeEnvironment.getApplication();

   /** Lets the main looper run until every tile of the grid shows its thumbnail. */
   static void waitForThumbnails(RecyclerView recycler) throws InterruptedException {
      // Up to 500 rounds of 10 ms, about five seconds, because decoding runs on ThumbnailCache's
      // background thread and only its task posted to the main thread sets the drawable.
      for(int tries = 0; tries < 500; tries++) {
         // idle() runs the tasks the decoder has posted; sleeping alone would leave them queued.
         shadowOf(Looper.getMainLooper()).idle();
         int loaded = 0;
         for(int i = 0; i < recycler.getChildCount(); i++) {
            if(((ImageView)recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
               loaded++;
            }
         }
         // Returns only when the number of laid-out children that have a drawable equals the
         // adapter's item count.
         if(loaded == recycler.getAdapter().getItemCount()) {
            return;
         }
         Thread.sleep(10);
      }
      throw new AssertionError("thumbnails not loaded");
   }

   private Gallery182342 launch() {
      return Robolectric.buildActivity(Gallery182342.class).setup().get();
   }

   private static RecyclerView recycler(Gallery182342 gallery) {
      return (RecyclerView)gallery.findViewById(R.id.recycler);
   }

   private String asset(int position) {
      return PHOTOS + this.app.getResources().getStringArray(R.array.Gallery182342_photo_files)[position];
   }

   private byte[] assetBytes(int position) throws Exception {
      try(InputStream input = this.app.getAssets().open(this.asset(position))) {
         return input.readAllBytes();
      }
   }

   private static String size(Bitmap bitmap) {
      return bitmap.getWidth() + "x" + bitmap.getHeight();
   }

   private static String size(ImageView view) {
      return size(((BitmapDrawable)view.getDrawable()).getBitmap());
   }

   /**
    * Decodes the asset itself, so a shown bitmap with the same width and height counts as that
    * asset.
    */
   private String assetSize(int position) throws Exception {
      try(InputStream input = this.app.getAssets().open(this.asset(position))) {
         return size(BitmapFactory.decodeStream(input));
      }
   }

   /** The long-press menu of a tile, as the view builds it, and its item at index. */
   private static MenuItem menuItem(Gallery182342 gallery, int position, int index) {
      ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
      recycler(gallery).getChildAt(position).createContextMenu(menu);
      return menu.getItem(index);
   }

   /**
    * Sharing and set-as both go out wrapped in ACTION_CHOOSER; this takes the next started
    * activity, checks that action, and returns the inner intent from EXTRA_INTENT.
    */
   private static Intent chosen(Gallery182342 gallery) {
      Intent chooser = shadowOf(gallery).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
   }

   @Test
   public void galleryShowsEveryPhotoInColumnsSizedForTheDisplay() throws Exception {
      Gallery182342 gallery = this.launch();
      RecyclerView recycler = recycler(gallery);
      waitForThumbnails(recycler);
      assertEquals("Wallpapers", gallery.getSupportActionBar().getTitle());
      // 3 columns of 360-wide thumbnails fill the 1080-wide screen: 3 x 360 = 1080.
      assertEquals(3, ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount());
      assertEquals(4, recycler.getChildCount());
      // Neighbouring tiles end up 4 apart, each tile adding half of that spacing on its side as
      // GridSpacingDecoration does.
      assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
      for(int i = 0; i < 4; i++) {
         ImageView thumbnail = (ImageView)recycler.getChildAt(i).findViewById(R.id.thumbnail);
         assertEquals(360, thumbnail.getLayoutParams().width);
         assertEquals(this.assetSize(i), size(thumbnail));
         assertNull(thumbnail.getTag());
      }
      // The ad area is GONE, not just invisible, so it takes no room in the layout.
      assertEquals(android.view.View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
   }

   @Test
   @Config(qualifiers = "w1920dp-h1080dp")
   public void landscapeDisplayRoundsColumnsUpAndShrinksTiles() {
      RecyclerView recycler = recycler(this.launch());
      // The expected numbers follow 1920 / 360 = 5.33 rounded up to 6 columns, and 1920 / 6 = 320
      // per thumbnail.
      assertEquals(6, ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount());
      assertEquals(320, recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
   }

   @Test
   public void thumbnailGoesOnlyToAViewStillWaitingForItsAsset() {
      // Tests ThumbnailTarget on its own: a view whose tag names a different asset, as after the
      // tile is rebound, keeps no drawable and keeps its tag.
      ImageView view = new ImageView(this.app);
      BitmapDrawable drawable = new BitmapDrawable(this.app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
      view.setTag(PHOTOS + "photo2.jpg");
      new ThumbnailTarget(view, PHOTOS + "photo1.jpg").onThumbnailLoaded(drawable);
      assertNull(view.getDrawable());
      assertEquals(PHOTOS + "photo2.jpg", view.getTag());
      // Only a target whose path matches the tag sets the drawable, and it then clears the tag.
      new ThumbnailTarget(view, PHOTOS + "photo2.jpg").onThumbnailLoaded(drawable);
      assertSame(drawable, view.getDrawable());
      assertNull(view.getTag());
   }

   @Test
   public void tappingAPhotoOpensItFullSize() throws Exception {
      Gallery182342 gallery = this.launch();
      recycler(gallery).getChildAt(2).performClick();
      // The tap starts the content screen and passes the tile's position as index_position.
      Intent started = shadowOf(gallery).getNextStartedActivity();
      assertEquals(Gallery182342_Content.class.getName(), started.getComponent().getClassName());
      assertEquals(2, started.getIntExtra("index_position", -1));
      Gallery182342_Content content = Robolectric.buildActivity(Gallery182342_Content.class, started).setup().get();
      String shown = size((ImageView)content.findViewById(R.id.photo));
      assertEquals(this.assetSize(2), shown);
      // The check against photo 0 makes a missing extra, which falls back to 0, fail the test.
      assertNotEquals(this.assetSize(0), shown);
      assertEquals("Wallpapers", content.getSupportActionBar().getTitle());
      // The content screen is not the home screen, so setUpActivity turns on the up arrow, and
      // onOptionsItemSelected finishes the activity when it is tapped.
      assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
      shadowOf(content).clickMenuItem(android.R.id.home);
      assertTrue(content.isFinishing());
   }

   @Test
   public void longPressMenuOffersWallpaperAndShareForThatPhoto() {
      ContextMenuBuilder menu = new ContextMenuBuilder(this.app);
      recycler(this.launch()).getChildAt(1).createContextMenu(menu);
      assertEquals("Photo", menu.getHeaderTitle());
      assertEquals(2, menu.size());
      assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
      // Both actions have item id 1, so the handler must tell them apart by group id: 1 for
      // wallpaper and 3 for share.
      assertEquals(1, menu.getItem(0).getGroupId());
      assertEquals(1, menu.getItem(0).getItemId());
      assertEquals("Share", menu.getItem(1).getTitle());
      assertEquals(3, menu.getItem(1).getGroupId());
      assertEquals(1, menu.getItem(1).getItemId());
   }

   @Test
   public void settingWallpaperCopiesThePhotoAndOffersItToSetAs() throws Exception {
      // With the write permission already granted, no request is made and the copy happens at
      // once.
      shadowOf(this.app).grantPermissions(WRITE);
      Gallery182342 gallery = this.launch();
      gallery.onContextItemSelected(menuItem(gallery, 0, 0));
      Intent attach = chosen(gallery);
      assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
      assertEquals("image/*", attach.getType());
      // The copy in the public Pictures folder is offered to set-as through a MediaStore images
      // URI.
      assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
      File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cool Bugatti Chiron Wallpaper");
      assertArrayEquals(this.assetBytes(0), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
      // A second photo does not overwrite the first.
      gallery.onContextItemSelected(menuItem(gallery, 1, 0));
      assertEquals(Intent.ACTION_ATTACH_DATA, chosen(gallery).getAction());
      assertArrayEquals(this.assetBytes(1), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
   }

   @Test
   public void missingPermissionIsRequestedAndOnlyAGrantSetsTheWallpaper() {
      Gallery182342 gallery = this.launch();
      // Without the permission, choosing the item requests it with code 2 and starts no chooser.
      gallery.onContextItemSelected(menuItem(gallery, 0, 0));
      ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
      assertEquals(2, request.requestCode);
      assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
      // The request also shows up as a started activity with the REQUEST_PERMISSIONS action; once
      // it is taken, nothing else has been started.
      assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());
      assertNull(shadowOf(gallery).getNextStartedActivity());
      // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED; only the grant leads on to the set-as
      // chooser.
      gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{-1});
      assertNull(shadowOf(gallery).getNextStartedActivity());
      gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{0});
      assertEquals(Intent.ACTION_ATTACH_DATA, chosen(gallery).getAction());
   }

   @Test
   public void rationaleDialogRequestsPermissionOnlyFromItsPositiveButton() {
      // When the platform asks for a rationale, a dialog with file_save_permission_request comes
      // before any request.
      shadowOf(this.app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
      Gallery182342 gallery = this.launch();
      // Negative comes first and must request nothing, which the null check in the next round
      // proves; positive then makes the request with code 2.
      for(int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
         gallery.onContextItemSelected(menuItem(gallery, 0, 0));
         AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
         assertEquals(this.app.getString(R.string.file_save_permission_request), ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
         assertNull(shadowOf(gallery).getLastRequestedPermission());
         dialog.getButton(button).performClick();
         // Lets any work the button posted run before the next check.
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
   }

   @Test
   public void withoutSetAsAppTheWallpaperIsSetDirectlyAndOnlyThatChangeIsToasted() {
      shadowOf(this.app).grantPermissions(WRITE);
      // checkActivities makes startActivity fail for an intent that no activity resolves, so
      // set-as finds no app and the wallpaper goes through WallpaperManager.
      shadowOf(this.app).checkActivities(true);
      Gallery182342 gallery = this.launch();
      Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
      // A change broadcast before the app has set any wallpaper shows no toast.
      this.app.sendBroadcast(changed);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(0, ShadowToast.shownToastCount());
      gallery.onContextItemSelected(menuItem(gallery, 3, 0));
      assertNotNull(shadowOf(WallpaperManager.getInstance(this.app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
      this.app.sendBroadcast(changed);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
      // A third broadcast adds no toast, so only the change the app made is announced, and only
      // once.
      this.app.sendBroadcast(changed);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(1, ShadowToast.shownToastCount());
   }

   @Test
   public void sharingStreamsThePhotoFromTheAssetProvider() throws Exception {
      Gallery182342 gallery = this.launch();
      gallery.onContextItemSelected(menuItem(gallery, 2, 1));
      Intent send = chosen(gallery);
      assertEquals(Intent.ACTION_SEND, send.getAction());
      assertEquals("image/jpeg", send.getType());
      Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
      // The stream URI resolves through FileAssetProvider, and the bytes it returns match the
      // asset exactly.
      assertEquals("image/jpeg", this.app.getContentResolver().getType(stream));
      try(InputStream input = this.app.getContentResolver().openInputStream(stream)) {
         assertArrayEquals(this.assetBytes(2), input.readAllBytes());
      }
   }

   @Test(expected = FileNotFoundException.class)
   public void assetProviderFailsForAPathThatNamesNoAsset() throws Exception {
      // The IOException from openFd for a missing asset reaches the caller as
      // FileNotFoundException from openInputStream.
      this.app.getContentResolver().openInputStream(Uri.parse("content://com.allavia.Car.CoolBugattiChironwallpaper.provider.FileAssetProvider/" + PHOTOS + "missing.jpg"));
   }
}
