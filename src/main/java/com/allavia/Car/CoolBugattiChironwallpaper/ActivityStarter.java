/*
 * Starts the given intent from the given activity through startActivity, adding nothing.
 */
package com.allavia.Car.CoolBugattiChironwallpaper;

import android.app.Activity;
import android.content.Intent;

final class ActivityStarter {
   private ActivityStarter() {
   }

   static void start(Activity activity, Intent intent) {
      activity.startActivity(intent);
   }
}
