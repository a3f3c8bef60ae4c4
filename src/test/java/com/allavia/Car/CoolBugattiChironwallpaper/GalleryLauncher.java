/*
 * Resolves the app's launcher activity the way a home screen would and starts it under Robolectric
 * with native graphics. It then waits through GalleryTest.waitForThumbnails until every grid tile
 * has its thumbnail. Next it prints the title, the grid's column count and each tile's asset path.
 * Last, it draws the window's decor view into an ARGB bitmap and writes it as a PNG at full
 * quality.
 */
package com.allavia.Car.CoolBugattiChironwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a launcher would, on a 1080x1920 screen, prints what the gallery shows and saves
 * the window as target/gallery.png. Run: mvn -B test -Dtest=GalleryLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryLauncher {
   @Test
   public void start() throws Exception {
      Context app = RuntimeEnvironment.getApplication();
      Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
      // The class comes from the MAIN/LAUNCHER filter rather than being named here, so the run
      // follows whichever activity the manifest declares as the entry point.
      String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
      Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
      RecyclerView recycler = (RecyclerView)activity.findViewById(R.id.recycler);
      GalleryTest.waitForThumbnails(recycler);
      System.out.println("title: " + activity.getTitle());
      System.out.println("columns: " + ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount());
      String[] photos = ((Gallery182342.PhotoAdapter)recycler.getAdapter()).photoFiles;
      for(int i = 0; i < photos.length; i++) {
         System.out.println("tile " + i + ": Gallery182342/gallery_0/" + photos[i]);
      }
      View window = activity.getWindow().getDecorView();
      // Bitmap.createBitmap rejects a zero width or height, so this relies on setup() having
      // attached and laid out the window first.
      Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
      window.draw(new Canvas(screen));
      try(OutputStream out = new FileOutputStream("target/gallery.png")) {
         screen.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
   }
}
