package com.allavia.Car.CoolBugattiChironwallpaper;

import android.view.View;
import android.widget.LinearLayout;

final class AdBanner {
   private AdBanner() {
   }

   /** Shows the ad area where the activity's ad network shows ads, else hides it. */
   static void load(AndromoActivity activity, LinearLayout adLayout) {
      if(adLayout != null) {
         adLayout.setVisibility(activity.shouldShowAds() ? View.VISIBLE : View.GONE);
      }
   }
}
