/*
 * Previews one image file and lets the user keep or discard it. openPreview requests permissions
 * and, only once they are granted, opens this fragment in TerminalActivity with the file path.
 * onCreateView recovers the path, builds the views and loads the image at half the screen size
 * into a view wrapped by a PhotoViewAttacher. The left title button deletes the file and closes;
 * the done text passes the path to TakePhotoProxy and closes with RESULT_OK.
 */
package com.bramevo.android.module.shortvideo.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.FailReason;
import com.bramevo.android.core.imagecache.ImageLoadingListener;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.core.imagecache.view.RecyclingImageView;
import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.module.base.album.TakePhotoProxy;
import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.framework.permission.PermissionHelper;
import com.bramevo.android.similarity.view.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.List;

public class PhotoPreviewFragment extends BaseFragment {
    private View rootView;
    private String framePath;
    private View titleBar;
    private ImageView rightButton;
    private ImageView leftButton;
    private TextView titleCenterView;
    private TextView doneView;
    private RoundedImageView photoView;
    private PhotoViewAttacher photoViewAttacher;
    private ProgressBar loadingView;
    private Context context;

    /**
     * If the permissions are denied, nothing opens and the caller gets no result.
     */
    public static void openPreview(final BaseFragment ft, final String path, final int requestCode) {
        PermissionHelper.requestPermissions(ft.getActivity(), new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int permissionRequestCode, List<String> perms) {
                Bundle args = new Bundle();
                args.putString("frame_path", path);
                TerminalActivity.startFromFragment(ft, PhotoPreviewFragment.class, args, requestCode);
            }

            @Override
            public void onPermissionsDenied(int permissionRequestCode, List<String> perms) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The saved path is read first, but on a fresh inflation readArguments runs later and
        // overwrites it whenever arguments exist.
        if (null != savedInstanceState) {
            framePath = savedInstanceState.getString("frame_path");
        }
        // context must be set before initViews, which reads string resources through it.
        context = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photo_preview, container, false);
            initViews();
            // Must run before loadImage, which builds the image URI from framePath.
            readArguments();
            loadImage();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void readArguments() {
        Bundle args = getArguments();
        if (null != args) {
            framePath = args.getString("frame_path");
        }
    }

    private void initViews() {
        titleBar = rootView.findViewById(R.id.top_title);
        leftButton = (ImageView) titleBar.findViewById(R.id.top_ctt_left);
        titleCenterView = (TextView) titleBar.findViewById(R.id.top_ctt_center);
        rightButton = (ImageView) titleBar.findViewById(R.id.top_ctt_right);
        doneView = (TextView) rootView.findViewById(R.id.top_done_view);

        // The right icon is hidden and the done text is shown instead.
        rightButton.setVisibility(View.GONE);
        doneView.setVisibility(View.VISIBLE);
        doneView.setText(context.getResources().getString(R.string.photo_end));

        photoView = (RoundedImageView) rootView.findViewById(R.id.photo_pre_view_img);
        loadingView = (ProgressBar) rootView.findViewById(R.id.photo_pre_loading_view);
        photoViewAttacher = new PhotoViewAttacher(photoView);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding deletes the file if it exists and finishes without setting a result,
                // so the caller receives RESULT_CANCELED.
                File photoImgFile = new File(framePath);
                if (photoImgFile.exists()) {
                    photoImgFile.delete();
                }
                getActivity().finish();
            }
        });

        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path reaches the caller only through TakePhotoProxy, because RESULT_OK is
                // set without an Intent.
                TakePhotoProxy.getInstance().onPhotoTaken(framePath);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

    }

    private void loadImage() {
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.highQuality = true;
        // Shifting right by 1 halves each side; for example, a 1080x1920 screen decodes at
        // 540x960.
        loadOptions.setSize(AppInfo.screenWidth >> 1, AppInfo.screenHeight >> 1);
        // Prefixes the plain file path with the loader's file scheme.
        String fileFullPath = RecyclingUtils.Scheme.FILE.wrap(framePath);
        photoView.loadImage(fileFullPath, loadOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, RecyclingImageView view, LoadOptions loadOptions) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, RecyclingImageView view, LoadOptions loadOptions) {

            }

            @Override
            public void onLoadingComplete(String s, RecyclingImageView view, LoadOptions loadOptions, Drawable loadedBitmap, boolean isRequest) {
                photoView.setImageDrawable(loadedBitmap);
                loadingView.setVisibility(View.GONE);
                // Lets the attacher recompute its state for the newly set drawable.
                photoViewAttacher.update();
            }

            @Override
            public void onLoadingFailed(String s, RecyclingImageView view, LoadOptions loadOptions, FailReason failReason) {
                // On failure only the spinner is hidden, and the image view keeps whatever it
                // showed before.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onProgressUpdate(int curSize, int totalSize) {

            }

            @Override
            public boolean isCancelled() {
                // The load is never reported as cancelled from this side.
                return false;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreateView reads back after the fragment is recreated.
        outState.putString("frame_path", framePath);
        super.onSaveInstanceState(outState);
    }
}
