package com.allavia.Car.CoolBugattiChironwallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts the given spacing, in dp, between the grid's tiles: half of it on each side of a tile. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
   private final int halfSpacing;

   public GridSpacingDecoration(Context context, float dp) {
      this.halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
   }
}
