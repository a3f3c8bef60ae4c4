package com.allavia.Car.CoolBugattiChironwallpaper;

import android.os.Build;

final class WallpaperRestriction {
   private WallpaperRestriction() {
   }

   static boolean isRestricted() {
      // WallpaperManager, which sets the wallpaper, came with API 5.
      return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
   }
}
