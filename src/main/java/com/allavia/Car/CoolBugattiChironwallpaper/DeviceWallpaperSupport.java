package com.allavia.Car.CoolBugattiChironwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class DeviceWallpaperSupport {
   private DeviceWallpaperSupport() {
   }

   static boolean usesSetAsChooser() {
      // The photo handed to "set as" is copied into the public Pictures folder, which API 8 brought.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
   }

   static boolean hasAlternativePicker() {
      // Before API 24 the platform's own picker is the fallback; from then on the wallpaper is set
      // directly.
      return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
   }

   static void openAlternativePicker(Context context) {
      context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
   }
}
