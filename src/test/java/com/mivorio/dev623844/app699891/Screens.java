package com.mivorio.dev623844.app699891;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do as a user would: open screens, long-press, wait for images. */
final class Screens {
    /**
     * The asset folder for the gallery photos; file names are appended to it.
     */
    static final String PHOTOS = "Gallery112964/gallery_699891_623844_112964/";

    private Screens() {
    }

    /** Opens the photo pager as the grid does, at the given position. */
    static ActivityController<Gallery112964_Content> openPager(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery112964_Content.class)
                .putExtra("index_position", position);
        // setup() runs the activity through create, start and resume, so the pages exist when it
        // returns.
        return Robolectric.buildActivity(Gallery112964_Content.class, intent).setup();
    }

    static View page(Gallery112964_Content pager, int position) {
        return pager.adapter.fragmentRefs.get(position).get().getView();
    }

    /** Long-presses the view and returns the context menu it opened. */
    static AlertDialog contextMenu(View view) {
        assertTrue(view.performLongClick());
        // The context menu appears as the latest dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds (the image loader decodes on a thread). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10ms, about five seconds, before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources on an existing variable needs Java 9 or later.
        try (in) {
            return in.readAllBytes();
        }
    }

    static byte[] asset(String file) throws IOException {
        return readAll(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + file));
    }
}
