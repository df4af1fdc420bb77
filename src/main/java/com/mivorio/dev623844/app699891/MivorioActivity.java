package com.mivorio.dev623844.app699891;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;

/**
 * Base of every screen: applies the theme, sets up the layout, title and action bar, and hands the
 * up arrow to AppConfig.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Ad settings of a screen; a unit named "none" has no ads.
     */
    public static class AdSettings {
        public enum Placement { CONTENT }

        /**
         * Only the exact name "none" turns ads off; null or any other unit counts as enabled.
         */
        public boolean isEnabled(Activity activity, String adUnit) {
            return !"none".equals(adUnit);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that the window and action bar are
        // built with it.
        this.setTheme(this.getThemeResId());
        super.onCreate(savedInstanceState);
    }

    protected abstract void setContentLayout();

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClasses();

    protected boolean showsTitleBar() {
        return true;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * This is off by default, so AdHelper hides every placement.
     */
    protected boolean isAdEnabled() {
        return false;
    }

    /** Reloads the screen's ad placements; subclasses that have one override it. */
    public void refreshAds() {
    }

    protected int getThemeResId() {
        // Detail screens use their own theme; every other screen uses the app theme.
        return this.isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : AppConfig.getThemeId(this);
    }

    protected void setupActivity() {
        if (!this.showsTitleBar()) {
            // Must come before the content view is set.
            this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        this.setContentLayout();
        this.setTitle(this.getActivityTitle());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // Every screen gets the up arrow, and onOptionsItemSelected hands it to AppConfig,
            // which finishes the screen.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppConfig handles the item first; anything else falls through to the framework.
        return AppConfig.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
