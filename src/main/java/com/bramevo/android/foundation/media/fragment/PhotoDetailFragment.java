/*
 * Builds a black full-screen image view in code and loads the photo from the path argument into
 * it. The zoom and tap flags and the path travel in the fragment's arguments, while the load
 * options sit in a field. A zoomable page wraps the view in a PhotoViewAttacher, which is
 * refreshed once the image has loaded, because the drawable arrives after the attacher is made.
 */
package com.bramevo.android.foundation.media.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.core.imagecache.BaseImageLoadingListener;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.RecyclingImageView;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.view.photoview.PhotoViewAttacher;

/**
 * One full-screen photo of a gallery, from a URL or a local path. A zoomable page takes pinch and
 * drag; on a page that closes on tap, a tap ends the screen.
 */
public class PhotoDetailFragment extends BaseFragment {
    private static final String ARG_PATH = "photo_path";
    private static final String ARG_ZOOMABLE = "photo_zoomable";
    private static final String ARG_CLOSE_ON_TAP = "photo_close_on_tap";

    private LoadOptions loadOptions;
    private AutoAttachRecyclingImageView imageView;
    private PhotoViewAttacher attacher;

    /**
     * Same as the four-argument form with closeOnTap false.
     */
    public static PhotoDetailFragment newInstance(String path, LoadOptions options, boolean zoomable) {
        return newInstance(path, options, zoomable, false);
    }

    public static PhotoDetailFragment newInstance(String path, LoadOptions options, boolean zoomable, boolean closeOnTap) {
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putBoolean(ARG_ZOOMABLE, zoomable);
        args.putBoolean(ARG_CLOSE_ON_TAP, closeOnTap);
        fragment.setArguments(args);
        // The options stay out of the Bundle, so a fragment the system recreates has null options.
        fragment.loadOptions = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, every flag reads false and the path reads null, so the page shows a
        // plain black view with no image.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        imageView = new AutoAttachRecyclingImageView(getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (args.getBoolean(ARG_ZOOMABLE)) {
            attacher = new PhotoViewAttacher(imageView);
        } else {
            // Without an attacher, FIT_CENTER shows the whole photo at its own aspect.
            imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        }
        if (args.getBoolean(ARG_CLOSE_ON_TAP)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap can arrive after the fragment has left its activity, when getActivity
                    // returns null.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
        String path = args.getString(ARG_PATH);
        if (path != null) {
            imageView.loadImage(path, loadOptions, new BaseImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromMemory) {
                    if (attacher != null) {
                        // The attacher was set up before the drawable arrived, so it is updated
                        // here for the loaded image.
                        attacher.update();
                    }
                }
            });
        }
        return imageView;
    }
}
