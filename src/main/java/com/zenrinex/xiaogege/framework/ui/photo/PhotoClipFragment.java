/*
 * Lets the user crop a photo whose path arrives as a fragment argument. It decodes the file, works
 * out a display size from the photo's shape and EXIF rotation, and hands the result to
 * ClipImageLayout. The OK button writes the clipped bitmap to a cache JPEG. The activity then
 * finishes with both the original and the cropped path.
 */
package com.zenrinex.xiaogege.framework.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.ImageUtils;
import com.zenrinex.xiaogege.framework.view.TopActionBar;

public class PhotoClipFragment extends SimpleFragment {
    private TopActionBar topActionBar;

    private String photoPath;
    private int selectFrom;
    private ClipImageLayout clipImageLayout;
    /**
     * 16/9 ≈ 1.778: a photo whose height-to-width or width-to-height ratio is above this counts as
     * tall or wide.
     */
    private final float aspectRatio = (float) 16 / 9;
    private final int shapeNormal = 0;
    private final int shapeTall = 1;
    private final int shapeWide = 2;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_clip_photo;
    }

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        photoPath = args.getString("photo_path");
        selectFrom = args.getInt("photo_select_from");
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // The title bar is set up before the image loads, and clipImageLayout must be found before
        // loadClipImage() uses it.
        topActionBar = (TopActionBar) rootView.findViewById(R.id.photo_clip_title_bar);
        initTitleBar();
        clipImageLayout = (ClipImageLayout) rootView.findViewById(R.id.photo_clip_clipImageLayout);
        loadClipImage();

    }

    private void initTitleBar() {
        // Only the selectFrom == 1 flow gets the crop title; every flow gets the OK button and its
        // handlers.
        if (selectFrom == 1) {
            topActionBar.setTitle(getResources().getText(R.string.crop_your_photo));
        }
        topActionBar.setRightText(getResources().getString(R.string.common_ok), 4);
        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftClick(View v) {
                getActivity().finish();
            }

            @Override
            public void onCenterClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                saveClippedPhoto();
            }
        });
    }

    /**
     * A null clip shows an error toast and clears the image cache. Otherwise the bitmap is saved
     * at JPEG quality 100 to a fresh cache path and recycled, and RESULT_OK carries
     * "origin_photo_path" and "photo_path".
     */
    private void saveClippedPhoto() {
        Bitmap combinedBitmap = null;
        try {
            combinedBitmap = clipImageLayout.getClippedBitmap();
            if (combinedBitmap == null) {
                AppMethods.showToast(R.string.imagefailed_exception);
                ImageUtils.clearCache();
            } else {
                String resultPath = RecyclingUtils.createCachePath("photo");
                ImageUtils.writeJpeg(combinedBitmap, resultPath, 100);

                if (combinedBitmap != null && !combinedBitmap.isRecycled()) {
                    combinedBitmap.recycle();
                }

                Intent intent = new Intent();
                intent.putExtra("origin_photo_path", photoPath);
                intent.putExtra("photo_path", resultPath);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } catch (Exception e) {
            if (combinedBitmap != null && !combinedBitmap.isRecycled()) {
                combinedBitmap.recycle();
            }
            AppMethods.showToast(R.string.imagefailed_exception);
        }
    }

    private void loadClipImage() {
        int resultWidth = 0, resultHeight = 0;
        int viewWidth = 0, viewHeight = 0;

        int imgExifRotation = ImageUtils.getExifRotation(photoPath);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the dimensions; outWidth and outHeight are the raw stored size, before any
        // EXIF rotation.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, opts);

        if (selectFrom == 1) {
            int imgShape = shapeNormal;
            // For example, 1000x2000 gives 2.0 > 1.778, so tall; 1000x1500 gives 1.5 either way,
            // so normal.
            if (((float) opts.outHeight / opts.outWidth) > aspectRatio)
                imgShape = shapeTall;
            else if (((float) opts.outWidth / opts.outHeight) > aspectRatio)
                imgShape = shapeWide;

            // The crop view is a square whose side is the portrait screen width.
            viewHeight = AppInfo.screenWidthForPortrait;
            viewWidth = viewHeight;
            LogUtils.debug("isNormalImg: " + imgShape + ", viewHeight: " + viewHeight + ", viewWidth: " +
                    viewWidth + ", imgWidth:" + opts.outWidth + ", imgHeight:" + opts.outHeight +
                    ", degree:" + imgExifRotation);
            // Centres the square in the height left after a 73dp strip. With a 1920 px screen,
            // 1080 px width and 73dp = 219 px: (1920 - 1080 - 219) / 2 = 310 px top and bottom.
            int dic = (AppInfo.screenHeightForPortrait - viewHeight - DisplayUtil.dip2px(73.0F)) / 2;
            clipImageLayout.setClipInsets(0, dic, 0, dic);
            // A tall photo is scaled so its width equals the square side. For example, 1000x2000
            // with side 1080 becomes 1080x2160.
            if (imgShape == shapeTall) {
                resultHeight = (int) (opts.outHeight * ((float) viewHeight / opts.outWidth));
                resultWidth = viewHeight;
            } else {
                // Sizes are worked out in raw orientation. For a 90/270 rotation the raw width
                // becomes the shown height after rotating, so it is set to the side. Unrotated
                // photos get height = side; for example, 4000x3000 becomes 1440x1080.
                if (imgExifRotation == 90 || imgExifRotation == 270) {
                    resultHeight = (int) (opts.outHeight * ((float) viewHeight / opts.outWidth));
                    resultWidth = viewHeight;
                } else {
                    resultWidth = (int) (opts.outWidth * ((float) viewHeight / opts.outHeight));
                    resultHeight = viewHeight;
                }
            }
        } else {
            int[] imgSize = ImageUtils.calculateScaledSize(opts.outWidth, opts.outHeight);
            resultWidth = imgSize[0];
            resultHeight = imgSize[1];
        }
        LogUtils.debug("screenHeightForPortrait: " + AppInfo.screenHeightForPortrait + ", viewHeight: " + viewHeight + ", viewWidth: " +
                viewWidth + ", imgWidth:" + resultWidth + ", imgHeight:" + resultHeight);

        // The file is decoded again in full. It is then resized to the size computed above,
        // whatever size decodeSampledBitmap returns.
        Bitmap resultBitmap = ImageUtils.decodeSampledBitmap(photoPath, 1080);
        Log.v("ddrb","resBitmap = " + resultBitmap);
        if (resultBitmap != null) {
            try {
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(resultBitmap, resultWidth, resultHeight, true);
                // createScaledBitmap can return the same object when the size already matches. The
                // check stops the bitmap still in use from being recycled.
                if (scaleBitmap != resultBitmap && scaleBitmap != null) {
                    resultBitmap.recycle();
                    resultBitmap = scaleBitmap;
                }

                // Rotation runs after scaling, which is why the target size above is computed in
                // the file's unrotated orientation.
                if (imgExifRotation != 0) {
                    Bitmap rotateBitmap = ImageUtils.rotateBitmap(imgExifRotation, resultBitmap);
                    if (rotateBitmap != resultBitmap && rotateBitmap != null) {
                        resultBitmap.recycle();
                        resultBitmap = rotateBitmap;
                    }
                }
            } catch (OutOfMemoryError e) {
                ImageUtils.clearCache();
            }
            clipImageLayout.setImageBitmap(resultBitmap);
        } else {
            AppMethods.showToast(R.string.imagefailed_exception);
            ImageUtils.clearCache();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 10001 is passed straight up as this activity's result, and the
        // activity finishes.
        if (requestCode == 10001) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }
}
