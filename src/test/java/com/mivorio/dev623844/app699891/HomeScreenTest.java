/*
 * Robolectric tests of the home screen. The first checks that it is the package's launch target,
 * shows the app name with no up arrow and a hidden ad slot, lists one grid item that opens
 * Gallery112964, and shares the app through a text chooser. The others pin the grid's column count
 * at a phone width and a wide width, and check that removing and re-adding the grid keeps that
 * count.
 */
package com.mivorio.dev623844.app699891;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Launches through the package's launch intent rather than by class, so the assert also proves
     * the manifest makes MainActivity the launcher.
     */
    private static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the grid has
        // laid out its items before the asserts read them.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void homeScreenOpensThePhotoGridAndSharesTheApp() {
        MainActivity home = launch();
        assertEquals("Wallpaper Gallery", home.getTitle().toString());
        // The up flag must be clear on the home screen, even though the shared setupActivity turns
        // it on.
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The ad slot is expected GONE, matching isAdEnabled's default of false.
        assertEquals(View.GONE, home.findViewById(R.id.contentAdLayout).getVisibility());

        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler);
        // A single child means the home array names one activity, and its text is that activity's
        // manifest label.
        assertEquals(1, grid.getChildCount());
        TextView item = (TextView) grid.getChildAt(0);
        assertEquals("Photos", item.getText().toString());
        item.performClick();
        // The shadow records the started intent instead of launching it, so its component can be
        // checked.
        assertEquals(Gallery112964.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A RoboMenu lets the test inflate and read the options menu directly.
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertEquals("Share", menu.findItem(R.id.share).getTitle().toString());
        assertTrue(shadowOf(home).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as EXTRA_INTENT, so the remaining checks read
        // through it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Wallpaper Gallery https://play.google.com/store/apps/details?id=com.mivorio.dev623844.app699891",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Launches a fresh home screen and returns its span count; the cast holds because the grid's
     * manager is a GridLayoutManager.
     */
    private static int columns() {
        RecyclerView grid = (RecyclerView) launch().findViewById(R.id.recycler);
        assertNotNull(grid.getLayoutManager());
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void phoneWideScreenKeepsItsColumns() {
        // At the 360dp reference width the base count of 2 is kept.
        assertEquals(2, columns());
    }

    @Test
    @Config(qualifiers = "w900dp-h400dp-land")
    public void wideScreenGetsColumnsOfTheDesignedWidth() {
        // 360dp designed for 2 columns of 180dp: 900dp fits 5 of them
        assertEquals(5, columns());
    }

    @Test
    @Config(qualifiers = "w900dp-h400dp-land")
    public void reattachedGridKeepsItsColumns() {
        // Removing the grid and adding it back at the same index runs its detach and attach paths;
        // the span count must still be 5 afterwards.
        RecyclerView grid = (RecyclerView) launch().findViewById(R.id.recycler);
        ViewGroup parent = (ViewGroup) grid.getParent();
        int index = parent.indexOfChild(grid);
        parent.removeView(grid);
        parent.addView(grid, index);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }
}
