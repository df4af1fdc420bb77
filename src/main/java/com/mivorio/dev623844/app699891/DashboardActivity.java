/*
 * Base activity for dashboard screens. On creation, a home screen hides the up button, and any
 * other screen finds its position in the list of activity class names. A content ad loads when the
 * subclass asks for one. Every creation is reported to AdHelper. The options menu combines an
 * inflated menu with a share item. Share is handled here, and other items go first to AppConfig
 * and then to the superclass.
 */
package com.mivorio.dev623844.app699891;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Index of this class in getActivityClasses(). It stays -1 for home screens and when no name
     * matches.
     */
    int activityIndex = -1;
    private ImageView headerImage;


    protected abstract boolean hasContentAd();

    protected abstract boolean isHomeScreen();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isHomeScreen()) {
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else if (this.activityIndex == -1) {
            // Entries are matched as the package name plus "." plus the entry against the fully
            // qualified class name. For example, the entry "MainList" matches the class
            // packageName.MainList.
            String[] activityNames = this.getActivityClasses();
            String className = this.getClass().getName();
            String packagePrefix = this.getPackageName() + ".";
            int count = activityNames.length;


            for(int index = 0; index < count; ++index) {
                if(className.equals(packagePrefix + activityNames[index])) {
                    this.activityIndex = index;
                    break;
                }

                this.activityIndex = -1;
            }
        }

        // The ad is placed in the layout with id contentAdLayout, so subclasses that return true
        // need that view in their content.
        if (this.hasContentAd()) {
            AdHelper.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
        }

        // Runs on every creation, whether or not a content ad was loaded.
        AdHelper.notifyScreenCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added after inflation, so the share item follows the inflated entries and shows in the
        // action bar when there is room.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if(shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the header's drawables so they are not held after the activity is destroyed.
        if (this.headerImage != null) {
            this.headerImage.setImageDrawable(null);
            this.headerImage.setBackgroundDrawable(null);
            this.headerImage = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() != R.id.share) {
            // AppConfig.handleOptionsItem returning true means it consumed the item, so the
            // superclass is skipped.
            if (!AppConfig.handleOptionsItem(this, item)) {
                result = super.onOptionsItemSelected(item);
            } else {
                result = true;
            }
        } else {
            Intent shareIntent = FeatureFlags.createShareIntent(this);
            this.startActivity(shareIntent);
            result = true;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
