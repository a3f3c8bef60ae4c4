package com.allavia.Car.CoolBugattiChironwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Hands a loaded thumbnail to its view, unless the view has since been bound to another asset. */
public class ThumbnailTarget {
   private final ImageView imageView;
   private final String assetPath;

   public ThumbnailTarget(ImageView imageView, String assetPath) {
      this.imageView = imageView;
      this.assetPath = assetPath;
   }

   void onThumbnailLoaded(BitmapDrawable drawable) {
      if(this.assetPath.equals(this.imageView.getTag())) {
         this.imageView.setImageDrawable(drawable);
         this.imageView.setTag(null);
      }
   }
}
