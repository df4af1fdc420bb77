/*
 * Tests the "set as wallpaper" flow from the grid's long-press menu and from the pager's menu
 * item. With storage permission the photo is copied into Pictures/Macaron Wallpaper and offered
 * through a "Set as" chooser wrapping ACTION_ATTACH_DATA on a media URI. Without permission a
 * rationale dialog or a direct request comes first, and a grant continues with the photo that was
 * chosen. When no app takes the attach intent, the wallpaper is set directly, or the system picker
 * is started once one resolves.
 */
package com.mivorio.dev623844.app699891;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * The only permission these flows check or request.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * JUnit builds a new instance for each test, so each test reads the application of its own
     * environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the grid, long-presses the child at the given position and takes the first
     * context-menu entry; it returns the grid so callers can inspect started activities and
     * permission requests.
     */
    private static Gallery112964 longPressSetAsWallpaper(int position) {
        Gallery112964 grid = Robolectric.buildActivity(Gallery112964.class).setup().get();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        shadowOf(Screens.contextMenu(recycler.getChildAt(position))).clickOnItem(0);
        return grid;
    }

    /** The "set as" chooser over the exported image, and the exported file's bytes. */
    private byte[] exported(Intent chooser, String name) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri image = attach.getData();
        // The chooser points at an entry under the media authority, not at the app's own provider.
        assertEquals("media", image.getAuthority());
        try (InputStream stored = app.getContentResolver().openInputStream(image)) {
            // The stored media entry must decode to an image 480 pixels wide; the byte comparison
            // is done separately on the exported file.
            assertEquals(480, BitmapFactory.decodeStream(stored).getWidth());
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Macaron Wallpaper");
        // Callers compare these bytes with the asset, so the file in the folder must be an exact
        // copy.
        return Screens.readAll(new FileInputStream(new File(folder, name)));
    }

    @Test
    public void grantedPhotoIsExportedAndOfferedToSetAs() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery112964 grid = longPressSetAsWallpaper(0);
        // Grid position 0 is expected to export photo_red.jpg as wallpaper.jpg.
        assertArrayEquals(Screens.asset("photo_red.jpg"), exported(shadowOf(grid).getNextStartedActivity(), "wallpaper.jpg"));

        Gallery112964_Content pager = Screens.openPager(2).get();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        // The second export in the same test is expected as wallpaper1.jpg, next to the existing
        // wallpaper.jpg.
        assertArrayEquals(Screens.asset("photo_blue.jpg"), exported(shadowOf(pager).getNextStartedActivity(), "wallpaper1.jpg"));
    }

    @Test
    public void permissionIsAskedForFirstThenTheSamePhotoCarriesOn() throws Exception {
        // With a rationale required, the pager must explain before it asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery112964_Content pager = Screens.openPager(1).get();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // Nothing is requested until the dialog's positive button is pressed.
        assertNull(shadowOf(pager).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request follows the click only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(pager).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);

        // Granted before the result arrives, so any check made while the result is handled sees
        // the permission held.
        shadowOf(app).grantPermissions(STORAGE);
        pager.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The photo from pager index 1 is exported without another click, so the chosen photo
        // survives the permission round trip.
        assertArrayEquals(Screens.asset("photo_green.jpg"), exported(shadowOf(pager).getNextStartedActivity(), "wallpaper.jpg"));

        // without a rationale the grid asks at once; a refusal sets nothing
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        shadowOf(app).denyPermissions(STORAGE);
        Gallery112964 grid = longPressSetAsWallpaper(2);
        // The grid uses the same request code 2 as the pager.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        // Cleared so that the null below can only mean that nothing was started after the refusal.
        shadowOf(grid).clearNextStartedActivities();
        grid.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetDirectlyOrByThePicker() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checks on, starting an intent that nothing resolves throws, which sends
        // the app to its direct-setting path.
        shadowOf(app).checkActivities(true);
        longPressSetAsWallpaper(0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(1 /* FLAG_SYSTEM */);
        assertEquals(480, wallpaper.getWidth());
        // No toast yet: the success message waits for the wallpaper-changed broadcast.
        assertNull(ShadowToast.getLatestToast());

        // the broadcast the system sends for it, then one for a change made elsewhere
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two broadcasts give exactly one toast, so the change made elsewhere shows nothing.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.wallpaper";
        picker.activityInfo.name = "com.example.wallpaper.Picker";
        // Once a picker resolves ACTION_SET_WALLPAPER, the pager starts it instead of setting the
        // wallpaper itself.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery112964_Content pager = Screens.openPager(1).get();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        Intent started = shadowOf(pager).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_SET_WALLPAPER, started.getAction());
    }
}
