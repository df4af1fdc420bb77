package android.app.wallpaper;

/**
 * Stand-in, on the test class path only, for an Android 16 (SDK 36) class. Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its method signatures; on SDK 35 the class is absent, and
 * WallpaperManager then fails to load (robolectric issue #11520). Nothing calls it.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
