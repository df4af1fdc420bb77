/*
 * Robolectric tests of the photo grid, ThumbnailTask, BitmapDecoder and ImageLoader, run with
 * native graphics so bitmaps decode and compare for real. The grid test opens Gallery112964,
 * checks title, columns and spacing, waits until each thumbnail equals its decoded asset, then
 * checks that a rebind is served from cache and that a tap opens the pager at that position. The
 * other tests cover a late load for a recycled cell, power-of-two fitting and non-image data, and
 * a request queued just as the loader thread ends.
 */
package com.mivorio.dev623844.app699891;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives real pixel data, which sameAs and the size asserts depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoGridTest {

    /**
     * Cells are found by child index, which equals adapter position here because every item is
     * laid out, as the child-count assert confirms.
     */
    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return (ImageView) recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void gridShowsEachThumbnailAndTapOpensThePager() throws Exception {
        Gallery112964 grid = Robolectric.buildActivity(Gallery112964.class).setup().get();
        // No action bar on this screen, yet the title is still set to the manifest label.
        assertNull(grid.getSupportActionBar());
        assertEquals("Photos", grid.getTitle().toString());

        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        String[] files = grid.getResources().getStringArray(R.array.Gallery112964_photo_index_files);
        assertEquals(files.length, recycler.getChildCount());
        // 320dp wide: a third of the shorter side rounds up to 4 columns of 80px, 4dp apart
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // The thumbnail's width and the cell's left offset pin the column width and the spacing in
        // pixels.
        assertEquals(80, thumbnail(recycler, 0).getWidth());
        assertEquals(4, recycler.getChildAt(0).getLeft());

        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = thumbnail(recycler, i);
            // Thumbnails decode on the loader's thread, so each cell is polled until it has a
            // drawable.
            Screens.waitFor(() -> thumbnail.getDrawable() != null);
            byte[] asset = Screens.asset(files[i]);
            Bitmap expected = BitmapFactory.decodeByteArray(asset, 0, asset.length);
            // sameAs compares pixel by pixel, so each shown thumbnail must equal a plain full
            // decode of its asset.
            assertTrue(expected.sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }

        // cached now: a new bind shows the image at once
        ImageView first = thumbnail(recycler, 0);
        first.setImageDrawable(null);
        // Rebinding the same holder runs onBindViewHolder again; a cache hit sets the drawable at
        // once and clears the tag, which the two asserts check.
        recycler.getAdapter().bindViewHolder(recycler.findViewHolderForAdapterPosition(0), 0);
        assertTrue(first.getDrawable() instanceof BitmapDrawable);
        assertNull(first.getTag());

        // Tapping the third cell must pass its position, 2, as index_position to the pager.
        recycler.getChildAt(2).performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery112964_Content.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("index_position", -1));
    }

    @Test
    public void lateLoadForARecycledCellLeavesItsImage() {
        // A lone ImageView acts as the recycled cell: its tag says it now waits for the green
        // image.
        ImageView cell = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable current = new BitmapDrawable(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        cell.setImageDrawable(current);
        cell.setTag(Screens.PHOTOS + "index_green.png");

        // The task was made for the red image, so its tag check fails and neither the drawable nor
        // the tag changes.
        new ThumbnailTask(cell, Screens.PHOTOS + "index_red.png")
                .onLoaded(new BitmapDrawable(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888)));
        assertEquals(current, cell.getDrawable());
        assertEquals(Screens.PHOTOS + "index_green.png", cell.getTag());
    }

    @Test
    public void decoderFitsImagesByPowersOfTwoAndRejectsOtherData() throws Exception {
        // A 1000x600 PNG fitted in 300x300: 1000/1 and 1000/2 are too wide, 1000/4 = 250 fits, so
        // the sample size is 4 and the result 250x150.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

        Bitmap fitted = BitmapDecoder.decode(new ByteArrayInputStream(png.toByteArray()), 300, 300);
        assertEquals(250, fitted.getWidth());
        assertEquals(150, fitted.getHeight());
        // Bounds of 0 skip the sizing loop, so the sample size stays 1 and the full width comes
        // back.
        Bitmap unlimited = BitmapDecoder.decode(new ByteArrayInputStream(png.toByteArray()), 0, 0);
        assertEquals(1000, unlimited.getWidth());

        // Bytes that hold no image give no size in the bounds pass, so decode returns null.
        assertNull(BitmapDecoder.decode(new ByteArrayInputStream("no image".getBytes()), 300, 300));
    }

    @Test
    public void loadQueuedAsTheLoaderThreadEndsIsStillRead() {
        // Each load is expected to call getResources once, so this count tracks how many requests
        // the loader has read.
        AtomicInteger reads = new AtomicInteger();
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                reads.incrementAndGet();
                return super.getResources();
            }
        };
        ImageLoader loader = ImageLoader.create(context);
        // each request names a missing file, so the thread ends just after reading it: the next
        // load, queued at once, lands while the thread ends
        for (int i = 1; i <= 1000; i++) {
            loader.load(Screens.PHOTOS + "missing" + i + ".png", null);
            // Waits up to two seconds (2,000,000,000 ns) per request; a request lost as the thread
            // ends leaves the count one short and fails the assert.
            long deadline = System.nanoTime() + 2000000000L;
            while (reads.get() < i && System.nanoTime() < deadline) {
                Thread.onSpinWait();
            }
            assertEquals("request " + i, i, reads.get());
        }
    }
}
