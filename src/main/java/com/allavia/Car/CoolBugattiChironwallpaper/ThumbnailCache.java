/*
 * Loads thumbnails of bundled assets by asset path. A cache miss returns null at once and decodes
 * the file on one background thread. The main thread then stores the result in a memory-bounded
 * LRU map and hands it to the ThumbnailTarget. getInstance keeps one instance per application
 * context, so every caller with that context shares the same cache and worker thread.
 */
package com.allavia.Car.CoolBugattiChironwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's thumbnails by asset path: decoded off the main thread, kept while memory allows. */
public class ThumbnailCache {
   private static ThumbnailCache instance;
   private final Context context;
   /**
    * The limit is an eighth of the VM's maximum heap in bytes, and sizeOf counts each bitmap's
    * bytes to match; for example, a 256 MB heap allows 32 MB of thumbnails before the least
    * recently used ones are evicted.
    */
   private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 8)) {
      @Override
      protected int sizeOf(String key, BitmapDrawable value) {
         return value.getBitmap().getByteCount();
      }
   };
   private final ExecutorService executor = Executors.newSingleThreadExecutor();
   private final Handler mainHandler = new Handler(Looper.getMainLooper());

   private ThumbnailCache(Context context) {
      this.context = context;
   }

   public static synchronized ThumbnailCache getInstance(Context context) {
      Context application = context.getApplicationContext();
      // A different application context replaces the instance, which starts with an empty cache
      // and a new worker.
      if(instance == null || instance.context != application) {
         instance = new ThumbnailCache(application);
      }
      return instance;
   }

   /** Returns the cached thumbnail, or null and hands it to the target once it is loaded. */
   public BitmapDrawable getThumbnail(final String assetPath, final ThumbnailTarget target) {
      BitmapDrawable cached = this.cache.get(assetPath);
      // Two requests for the same uncached path made before the first load finishes each queue a
      // decode, and the later put replaces the earlier entry.
      if(cached == null) {
         this.executor.execute(new Runnable() {
            @Override
            public void run() {
               final Bitmap bitmap;
               try(InputStream input = ThumbnailCache.this.context.getAssets().open(assetPath)) {
                  bitmap = BitmapFactory.decodeStream(input);
               } catch (IOException e) {
                  e.printStackTrace();
                  return;
               }
               // A file the decoder cannot read gives null, and then nothing is cached and the
               // target is never called.
               if(bitmap != null) {
                  ThumbnailCache.this.mainHandler.post(new Runnable() {
                     @Override
                     public void run() {
                        BitmapDrawable drawable = new BitmapDrawable(ThumbnailCache.this.context.getResources(), bitmap);
                        ThumbnailCache.this.cache.put(assetPath, drawable);
                        target.onThumbnailLoaded(drawable);
                     }
                  });
               }
            }
         });
      }
      return cached;
   }
}
