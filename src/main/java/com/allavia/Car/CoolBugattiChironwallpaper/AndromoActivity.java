package com.allavia.Car.CoolBugattiChironwallpaper;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: the subclass names its layout, title and place in the app, and
 * calls setUpActivity() from onCreate.
 */
public abstract class AndromoActivity extends AppCompatActivity {

   protected abstract boolean isHomeActivity();

   public abstract String[] getActivityClasses();

   protected abstract String getActivityType();

   protected abstract String getActivityTitle();

   protected abstract boolean shouldShowAds();

   protected abstract void setContentLayout();

   /** Sets the content, the title and, below the home screen, the up arrow. */
   protected void setUpActivity() {
      this.setContentLayout();
      this.setTitle(this.getActivityTitle());
      ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null && !this.isHomeActivity()) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }
   }

   /** Re-applies the ad area; subclasses that have one load it here. Called when the screen returns. */
   public void refreshAdLayout() {
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.refreshAdLayout();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if(item.getItemId() == android.R.id.home) {
         this.finish();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   static class AdsHelper {
      /** No ads are shown for the network "none". */
      boolean shouldShow(Context context, String network) {
         return !"none".equals(network);
      }
   }
}
