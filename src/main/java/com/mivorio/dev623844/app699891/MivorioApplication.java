package com.mivorio.dev623844.app699891;

import android.app.Application;

/**
 * The manifest's Application; getInstance() gives the running one to code without a context.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    /**
     * This is null until onCreate has run, so anything calling it earlier gets null.
     */
    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
