/*
 * Robolectric tests of the photo pager, Gallery112964_Content. The first opens it at position 2
 * and checks theme, page texts, the decoded photo, the options menu, that the captions toggle
 * hides every page and survives recreation, the photo's context menu, and that up closes the
 * screen. The second puts a neighbouring page out of step with the captions state and checks that
 * settling on it brings it back in line.
 */
package com.mivorio.dev623844.app699891;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * Native graphics so the shown photo's pixels can be read and compared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerTest {

    /**
     * Visibility of the captions block on one page; that page's fragment must still be held by the
     * adapter.
     */
    private static int captions(Gallery112964_Content pager, int position) {
        return Screens.page(pager, position).findViewById(R.id.photo_captions).getVisibility();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAtItsPositionAndCaptionsToggleSurvivesRotation() throws Exception {
        ActivityController<Gallery112964_Content> controller = Screens.openPager(2);
        Gallery112964_Content pager = controller.get();
        assertEquals(2, pager.pager.getCurrentItem());
        // The pager's theme differs from the unpinned style the base class returns for detail
        // screens.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, pager.getThemeResId());

        View page = Screens.page(pager, 2);
        assertEquals("Blue", text(page, R.id.photo_title));
        assertEquals("A plain blue photo", text(page, R.id.photo_caption));
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The photo loads on a thread, so the main looper is idled until it appears.
        Screens.waitFor(() -> photo.getDrawable() != null);
        byte[] asset = Screens.asset("photo_blue.jpg");
        Bitmap expected = BitmapFactory.decodeByteArray(asset, 0, asset.length);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // One pixel of the shown bitmap is checked against the same pixel of the asset's own
        // decode.
        assertEquals(expected.getPixel(10, 10), shown.getPixel(10, 10));

        RoboMenu menu = new RoboMenu(pager);
        pager.onCreateOptionsMenu(menu);
        for (int id : new int[] {R.id.captions, R.id.set_as_wallpaper, R.id.share}) {
            assertNotNull(menu.findItem(id));
        }

        assertEquals(View.VISIBLE, captions(pager, 2));
        // The toggle reaches the neighbouring page at 1 as well as the current page.
        shadowOf(pager).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captions(pager, 2));
        assertEquals(View.GONE, captions(pager, 1));

        // recreate() destroys and rebuilds the activity, so the GONE state has to come back
        // through the pages' saved arguments.
        controller.recreate();
        pager = controller.get();
        assertEquals(View.GONE, captions(pager, 2));
        shadowOf(pager).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(pager, 2));

        // The long press works because each page registers its photo for the activity's context
        // menu; Robolectric shows that menu as a dialog.
        AlertDialog contextMenu = Screens.contextMenu(Screens.page(pager, 2).findViewById(R.id.photo));
        assertEquals("Photo", shadowOf(contextMenu).getTitle().toString());
        assertEquals("Set as wallpaper", ((MenuItem) contextMenu.getListView().getAdapter().getItem(0)).getTitle().toString());
        assertEquals("Share", ((MenuItem) contextMenu.getListView().getAdapter().getItem(1)).getTitle().toString());
        contextMenu.dismiss();

        // Up is handled by AppConfig.handleOptionsItem, which finishes the activity.
        shadowOf(pager).clickMenuItem(android.R.id.home);
        assertTrue(pager.isFinishing());
    }

    @Test
    public void swipingGivesThePageTheCurrentCaptionsState() {
        Gallery112964_Content pager = Screens.openPager(0).get();
        shadowOf(pager).clickMenuItem(R.id.captions);
        // a page out of step, as one restored from older state would be
        ((PhotoViewerFragment) pager.adapter.fragmentRefs.get(1).get()).setCaptionsVisible(true, false);
        // Marks page 1 as awaited, as during a swipe; the pager is expected to clear this once the
        // page settles.
        pager.pager.pendingSelection = 1;

        // Without smooth scrolling the page settles at once, so the checks can follow directly.
        pager.pager.setCurrentItem(1, false);
        assertNull(pager.pager.pendingSelection);
        // Page 1 must be back to GONE despite its stray VISIBLE, and page 2, now in range, must
        // start GONE as well.
        assertEquals(View.GONE, captions(pager, 1));
        assertEquals(View.GONE, captions(pager, 2));
    }
}
