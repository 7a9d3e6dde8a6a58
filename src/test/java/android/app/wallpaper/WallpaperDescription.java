// Stand-in for android.app.wallpaper.WallpaperDescription (a platform class after SDK 35):
// Robolectric's WallpaperManager shadow names it in its methods, so it must be on the class path
// for WallpaperManager to work under SDK 35. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
