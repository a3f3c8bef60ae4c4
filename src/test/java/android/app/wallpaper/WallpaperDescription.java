// Test stand-in: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which the SDK 35
// jar lacks, so WallpaperManager would not load. Nothing uses it at SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
