package com.allavia.Car.CoolBugattiChironwallpaper;

import android.content.Context;

import java.util.Arrays;

final class ActivityIndex {
   private ActivityIndex() {
   }

   /** The activity's position in its own list of the app's activity classes, or -1. */
   static int get(Context context) {
      String[] classes = ((AndromoActivity)context).getActivityClasses();
      return Arrays.asList(classes).indexOf(context.getClass().getName());
   }
}
