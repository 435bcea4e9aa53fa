package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18's ShadowWallpaperManager names this Android 16 type in its method
 * signatures, and the Android 15 framework jar the tests run on lacks it, so WallpaperManager
 * could not be initialised without it.
 */
public final class WallpaperDescription {
}
