/*
 * Static bitmap helpers for converting drawables, decoding files at reduced size, loading through
 * the shared image cache, rotating, and writing JPEG files. A typical flow reads a file's
 * orientation with getExifRotation, decodes it with decodeSampledBitmap, turns it upright with
 * rotateBitmap and writes it out with saveBitmap or writeJpeg. The only shared state is the memory
 * cache behind MemoryRequest. clearCache empties it, and decodeSampledBitmap calls clearCache when
 * it runs out of memory.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.MemoryRequest;
import com.bramevo.android.core.imagecache.RecyclingImageLoader;
import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.framework.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Drawable转换成Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            // Translucent drawables need an alpha channel, so they get ARGB_8888. Opaque ones use
            // RGB_565, which takes half the memory. A drawable with no intrinsic size (-1) makes
            // createBitmap throw IllegalArgumentException.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable
                    .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            // On running out of memory this retries once with a smaller config. The opaque retry
            // uses the same RGB_565 as before, and a second OutOfMemoryError is not caught.
            Bitmap.Config cfg = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444 :
                    Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), cfg);
        }
        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 保存图片
     *
     * @param filePath    保存路径
     * @param bmp         要保存的bitmap
     * @param limitSize   JPEG压缩质量
     * @param isRefreshBm 保存后是否回收bitmap
     * @return 保存的文件，bitmap为空或文件无法打开时返回null
     */
    public static File saveBitmap(String filePath, Bitmap bmp, int limitSize, boolean isRefreshBm) {
        if (bmp == null) {
            return null;
        }
        // An existing file is deleted and recreated so the new JPEG fully replaces it. Missing
        // parent folders are created first.
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        } else {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // limitSize is passed as the JPEG quality, 0 to 100. The compress result is not
            // checked, so the file is returned even if encoding wrote nothing.
            bmp.compress(Bitmap.CompressFormat.JPEG, limitSize, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (outputStream != null) {
                try {
                    // Recycling happens only when the stream opened, after compress has already
                    // encoded the pixels, so the later flush is unaffected.
                    if (isRefreshBm) {
                        bmp.recycle();
                    }
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * reqWidth is the target for both sides. Each side is divided by it, and the larger ratio
     * becomes inSampleSize. Example: a 4000x3000 file with reqWidth 1000 gives ratios 4 and 3, so
     * inSampleSize is 4 and the result is about 1000x750. Ratios of 1 or less decode at full size.
     * A reqWidth of 0 throws ArithmeticException.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int reqWidth1 = options.outWidth / reqWidth;
        int reqHeight1 = options.outHeight / reqWidth;
        if (reqWidth1 > 1 || reqHeight1 > 1) {
            if (reqWidth1 > reqHeight1) {
                options.inSampleSize = reqWidth1;
            } else {
                options.inSampleSize = reqHeight1;
            }
        }
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            clearCache();
        }
        return null;
    }

    /**
     * Goes through the shared recycling loader, so a cached bitmap may come back without reading
     * the file. Null options fall back to the defaults, and only a BitmapDrawable result yields a
     * bitmap.
     */
    public static Bitmap loadBitmap(String imagePath, LoadOptions options) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        if (options == null) {
            options = LoadOptions.createDefault();
        }
        Drawable mCachedDrawable = RecyclingImageLoader.loadDrawable(RecyclingUtils.createRequest(imagePath, options));
        if (mCachedDrawable != null && mCachedDrawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) mCachedDrawable).getBitmap();
        }
        return null;
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // With filter true the rotated pixels are smoothed, and width and height swap for 90 and
        // 270. createBitmap may return the source itself when nothing changes, as with angle 0.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**
     * Encodes the whole JPEG in memory, then writes it to path and replaces any existing file. All
     * errors, including a null bitmap, are only logged.
     */
    public static void writeJpeg(Bitmap bitmap, String path, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            FileOutputStream fos = new FileOutputStream(path);
            try {
                fos.write(baos.toByteArray());
                LogUtils.debug("baos.size() = " + baos.size());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String saveShareImage(Bitmap bitmap, boolean isRefreshBm) {
        if (bitmap == null) {
            return "";
        }
        // Every call uses the same cache file name, so each share image overwrites the previous
        // one. The path is returned even if saving failed; only a null bitmap gives an empty
        // string.
        String imgPath = RecyclingUtils.getCacheFilePath("shareImg");
        imgPath = imgPath + ".jpg";
        saveBitmap(imgPath, bitmap, 100, isRefreshBm);
        return imgPath;
    }

    /**
     * Turns the EXIF orientation tag into clockwise degrees for rotateBitmap. Mirrored
     * orientations, a missing tag, a blank or "null" path and an unreadable file all give 0.
     */
    public static int getExifRotation(String filePath) {
        int rotation = 0;
        try {
            if (StringUtils.isBlank(filePath)) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(filePath);
            int t = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (t) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotation = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotation = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotation = 270;
                    break;
                }
                case ExifInterface.ORIENTATION_NORMAL:
                default: {
                    rotation = 0;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;

    }


    /**
     * Returns {width, height}. A size under twice the screen in both directions is kept. Otherwise
     * the short side becomes the screen width and the long side keeps the ratio, using integer
     * division. Example with a 1080x1920 screen: 4000x3000 is not under 2160x3840, so it becomes
     * 1440x1080. A zero in either input gives {0, 0}.
     */
    public static int[] calculateScaledSize(int width, int height) {
        int[] size = new int[2];
        if (width == 0 || height == 0) {
            width = 0;
            height = 0;
        } else {
            if (width < AppInfo.screenWidth * 2 && height < AppInfo.screenHeight * 2) {

            } else {
                // 短边缩放到屏幕宽度，长边按比例缩放
                if (width > height) {
                    width = AppInfo.screenWidth * width / height;
                    height = AppInfo.screenWidth;
                } else {
                    height = AppInfo.screenWidth * height / width;
                    width = AppInfo.screenWidth;
                }
            }
        }
        size[0] = width;
        size[1] = height;
        return size;
    }


    public static void clearCache() {
        try {
            MemoryRequest.getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
