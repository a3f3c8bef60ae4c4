/*
 * Single-method callback that takes the int position of a clicked photo.
 */
package com.allavia.Car.CoolBugattiChironwallpaper;

public interface PhotoClickListener {
   void onPhotoClick(int position);
}
