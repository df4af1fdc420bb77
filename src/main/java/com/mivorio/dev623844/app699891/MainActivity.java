/*
 * The home screen: a dashboard whose items come from the activity_000_classes string array and
 * whose title is the app name.
 */
package com.mivorio.dev623844.app699891;

/**
 * The home screen, the manifest's launcher.
 */
public class MainActivity extends DashboardActivity {
    @Override
    protected boolean hasContentAd() {
        return true;
    }

    @Override
    protected boolean isHomeScreen() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        // The class names live in resources, so the home items change with the array, not with
        // this code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }
}
