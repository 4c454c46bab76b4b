/*
 * Maps a rich level to a drawable named "rich" plus a zero-padded three-digit number, shows it in
 * an optional ImageView and returns its resource id. Negative levels only hide the view and return
 * -1. The three-argument overload controls whether level 0 is hidden; the shorter one always hides
 * it.
 */
package com.zenrinex.xiaogege.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class ImageUtils {

    /**
     * 设置丰富度的图片
     *
     * @param richLevel 丰富度数值
     * @return R.drawable.rich00x
     */
    public static int setRichImage(Context context, ImageView imageView, int richLevel) {
        return setRichImage(context, imageView, richLevel, true);
    }

    /**
     * 设置丰富度的图片
     *
     * @param richLevel 丰富度数值
     * @param needHide  当等于0时是否需要隐藏Image
     * @return R.drawable.rich00x
     */
    public static int setRichImage(Context context, ImageView imageView, int richLevel, boolean needHide) {
        int resId = -1;
        if (richLevel >= 0) {
            // 大于33的都用一个图
            if (richLevel >= 33) {
                richLevel = 33;
            }

            // Zero-padding gives names like rich007 and rich033; getIdentifier resolves the name
            // at runtime and returns 0 if no such drawable exists.
            String resourceName = "rich";
            if (richLevel < 10) {
                resourceName += "00" + richLevel;
            } else if (richLevel < 100) {
                resourceName += "0" + richLevel;
            } else {
                resourceName += richLevel;
            }
            resId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
            if (imageView != null) {
                imageView.setImageResource(resId);

                // Level 0 is hidden only when needHide is true; every other level in range is made
                // visible again.
                if (richLevel == 0 && needHide) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
        return resId;
    }

    public interface IMAGE {

        interface HEADER_CODE {
        }

        interface SCREEN_WIDTH {
        }

        interface PHOTO_SIZE {
        }
    }
}
