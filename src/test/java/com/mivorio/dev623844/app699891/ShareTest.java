/*
 * Tests that sharing a photo starts a "Share using" chooser around an image/jpeg send whose stream
 * URI points at the asset provider, from three places: the grid's long-press menu, the pager's
 * menu item and the long-press on a pager photo. It then reads that URI back through a content
 * resolver the way a receiving app would, comparing the stream, a typed descriptor, the type and
 * the query row with the asset. A second test shows that a name with no asset cannot be opened but
 * still answers a query.
 */
package com.mivorio.dev623844.app699891;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Provider content URI prefix; tests append Screens.PHOTOS and a file name to build the
     * expected stream URI.
     */
    private static final String PROVIDER = "content://com.mivorio.dev623844.app699891.provider.FileAssetProvider/";

    /**
     * Checks the chooser and its wrapped send intent, then returns the stream URI as a string so
     * callers can compare it with a plain concatenation; any mismatch fails the calling test.
     */
    private static String sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
    }

    @Test
    public void sharedPhotoIsServedToOtherApps() throws Exception {
        Gallery112964 grid = Robolectric.buildActivity(Gallery112964.class).setup().get();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        // Long-presses the grid child at position 1 and picks the second menu entry, which the
        // next assertion expects to share photo_green.jpg.
        shadowOf(Screens.contextMenu(recycler.getChildAt(1))).clickOnItem(1);
        Uri uri = Uri.parse(sharedStream(shadowOf(grid).getNextStartedActivity()));
        assertEquals(PROVIDER + Screens.PHOTOS + "photo_green.jpg", uri.toString());

        // Goes through the application's resolver instead of reading assets directly, so each read
        // below reaches the provider behind the URI.
        ContentResolver otherApp = RuntimeEnvironment.getApplication().getContentResolver();
        byte[] asset = Screens.asset("photo_green.jpg");
        assertArrayEquals(asset, Screens.readAll(otherApp.openInputStream(uri)));
        // Asks for any image type; the jpeg asset must satisfy the filter and give the same bytes
        // as the plain stream.
        AssetFileDescriptor typed = otherApp.openTypedAssetFileDescriptor(uri, "image/*", null);
        assertArrayEquals(asset, Screens.readAll(typed.createInputStream()));
        assertEquals("image/jpeg", otherApp.getType(uri));
        // A null projection must still yield one row carrying the openable columns plus mime_type;
        // try-with-resources closes the cursor.
        try (Cursor row = otherApp.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_green.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow("mime_type")));
        }

        // The pager opened at index 2 is expected to show and share photo_blue.jpg.
        Gallery112964_Content pager = Screens.openPager(2).get();
        String shown = PROVIDER + Screens.PHOTOS + "photo_blue.jpg";
        shadowOf(pager).clickMenuItem(R.id.share);
        assertEquals(shown, sharedStream(shadowOf(pager).getNextStartedActivity()));
        // Long-pressing the photo on page 2 and taking the second entry must share the same URI as
        // the menu item, so both routes agree on the current photo.
        shadowOf(Screens.contextMenu(Screens.page(pager, 2).findViewById(R.id.photo))).clickOnItem(1);
        assertEquals(shown, sharedStream(shadowOf(pager).getNextStartedActivity()));
    }

    @Test
    public void uriNamingNoAssetIsRefused() {
        ContentResolver otherApp = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + Screens.PHOTOS + "missing.jpg");
        try {
            otherApp.openInputStream(uri);
            fail("a missing asset was opened");
        } catch (FileNotFoundException e) {
            // The exact message includes the full requested URI.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
        // The query still answers for a missing file: one row whose display name is the last path
        // segment, and no SIZE column at all, so getColumnIndex returns -1.
        try (Cursor row = otherApp.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("missing.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertFalse(row.getColumnIndex(OpenableColumns.SIZE) >= 0);
        }
    }
}
