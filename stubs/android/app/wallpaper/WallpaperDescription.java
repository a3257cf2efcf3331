// Stand-in: Robolectric 4.18.1's wallpaper shadow names this class, which the SDK 35 android-all
// lacks; without it getSystemService(WALLPAPER_SERVICE) throws NoClassDefFoundError. Nothing reads it.
package android.app.wallpaper;

public class WallpaperDescription {
}
