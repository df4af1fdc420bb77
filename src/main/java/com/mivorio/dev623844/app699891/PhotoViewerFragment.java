/*
 * One page of the photo pager, built through newInstance with its URL, texts, captions flag and a
 * loader. onCreateView fills the texts, applies the stored captions flag without animation, then
 * asks the loader for the photo: a cached drawable is shown at once, otherwise a ThumbnailTask
 * keyed by the view's tag draws it when it arrives. setCaptionsVisible writes the flag into the
 * arguments before touching the view, so the flag is kept whether or not a view exists.
 */
package com.mivorio.dev623844.app699891;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the asset photo with its title and caption. The captions state
 * lives in the arguments, so a page made or restored later shows the state last set.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Not kept in the arguments, so it is null after the system rebuilds the fragment;
     * onCreateView creates one then.
     */
    private ImageLoader imageLoader;
    /**
     * Set only between onCreateView and onDestroyView; null means there is no view, which
     * setCaptionsVisible checks before calling showCaptions.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String url, String title, String caption, boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Set on the instance, not in the bundle, so every page built with the same loader uses
        // that one object.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captions = view.findViewById(R.id.photo_captions);
        // No animation here: a page being built takes its state silently, and only later toggles
        // fade.
        showCaptions(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        if (imageLoader == null) {
            // A page restored by the system comes back without the loader it was given.
            imageLoader = ImageLoader.create(getActivity());
        }
        String url = args.getString(ARG_URL);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag records which image the view waits for; ThumbnailTask draws only while the tag
        // still equals this url.
        photo.setTag(url);
        BitmapDrawable cached = imageLoader.load(url, new ThumbnailTask(photo, url));
        if (cached != null) {
            photo.setImageDrawable(cached);
            // Clearing the tag after a cache hit means a later callback for the same url finds no
            // match and leaves the image as it is.
            photo.setTag(null);
        }
        // A long press on the photo opens the activity's context menu (wallpaper, share).
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captions = null;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        // The bundle is changed in place rather than replaced, so the new value travels with the
        // fragment's arguments into any rebuilt view or restored page.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captions != null) {
            showCaptions(visible, animate);
        }
    }

    private void showCaptions(boolean visible, boolean animate) {
        // Needs captions to be non-null; one caller runs just after inflating and the other checks
        // first.
        captions.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            // The platform fade is picked by the new state: fade_in when shown, fade_out when
            // hidden.
            captions.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
    }
}
