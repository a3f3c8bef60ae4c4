/*
 * Shows one bundled photo full screen: the asset in the gallery's photo_files array at the
 * intent's "index_position". onCreate runs setUpActivity before findViewById, so the layout from
 * setContentLayout exists when the photo view is looked up. The overrides give the title and the
 * non-home flag that makes setUpActivity add the up arrow, and they keep the ad area off. A photo
 * that fails to open is logged, and the view stays empty.
 */
package com.allavia.Car.CoolBugattiChironwallpaper;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows one photo of the gallery full size: the one at the intent's "index_position". */
public class Gallery182342_Content extends AndromoActivity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setUpActivity();
      // A missing extra gives 0, the first photo; a position past the array's end throws
      // ArrayIndexOutOfBoundsException before any asset is opened.
      int position = this.getIntent().getIntExtra("index_position", 0);
      String[] photoFiles = this.getResources().getStringArray(R.array.Gallery182342_photo_files);
      try(InputStream input = this.getAssets().open("Gallery182342/gallery_0/" + photoFiles[position])) {
         ((ImageView)this.findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(input, null));
      } catch (IOException e) {
         e.printStackTrace();
      }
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
      return "Photo Content";
   }

   @Override
   protected final String getActivityTitle() {
      return this.getString(R.string.Gallery182342_activity_title);
   }

   @Override
   protected final boolean shouldShowAds() {
      // This screen has no ad area.
      return false;
   }

   @Override
   protected final void setContentLayout() {
      this.setContentView(R.layout.photo_content_main);
   }
}
