/*
 * Stand-in for the Kiwi face tracking and beauty SDK (com.kiwi; a vendor library, not served). No face is
 * tracked and no effect is drawn here: frames pass through unchanged, while the settings, filter and sticker
 * data the app keeps work as plain values.
 */
package com.kiwi.ui;

import com.kiwi.tracker.KwFilterType;
import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.tracker.bean.conf.StickerConfig;

/** What the beauty panel reports. */
public interface OnViewEventListener {
    void onSwitchBeauty2(boolean enable);

    void onAdjustFaceBeauty(int beautyLevel, float value);

    void onSwitchBeauty(boolean enable);

    void onSwitchBeautyFace(boolean enable);

    void onSwitchCamera();

    void onTakeShutter();

    void onSwitchFilter(KwFilter filter);

    void onStickerChanged(StickerConfig sticker);

    void onDistortionChanged(KwFilterType type);

    void onFaceBeautyLevel(float value);
}
