package com.mivorio.dev623844.app699891;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail only while the view still waits for that image (its tag holds the
 * image name); a recycled view that now waits for another image is left as it is.
 */
public class ThumbnailTask implements ImageLoader.LoadCallback {
    private final ImageView imageView;
    private final String imageName;

    public ThumbnailTask(ImageView imageView, String imageName) {
        this.imageView = imageView;
        this.imageName = imageName;
    }

    @Override
    public void onLoaded(BitmapDrawable drawable) {
        // equals also covers a null tag, which means the image is already shown.
        if (imageName.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag makes a second callback for the same name do nothing.
            imageView.setTag(null);
        }
    }
}
