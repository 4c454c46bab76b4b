package com.zenrinex.xiaogege.framework.view.shape;

import android.graphics.drawable.Drawable;

/**
 * The shape attributes of one Shape* view, as read from its XML; ShapeHelper builds the view's
 * background and text colours from them. Colours of 0 (transparent) are unset.
 */
public class ShapeModel {
    /** 0 solid and stroke, 1 stroke only, 2 solid only. */
    public int bgModel;
    /** Darkens the background when pressed if no pressed colours are given. */
    public boolean bgDefaultTouch;
    public Drawable bgDrawable;
    public Drawable bgTouchDrawable;
    public Drawable bgUnableDrawable;
    public int shapeType;
    public float whRatio;

    public int solidColor;
    public int solidTouchColor;
    public int solidUnableColor;
    public int strokeColor;
    public int strokeTouchColor;
    public int strokeUnableColor;
    public float strokeWidth;
    public float strokeDashWidth;
    public float strokeDashGap;

    public float cornerRadius;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;

    public int gradientStartColor;
    public int gradientCenterColor;
    public int gradientEndColor;
    public int gradientStartTouchColor;
    public int gradientCenterTouchColor;
    public int gradientEndTouchColor;
    public int gradientStartUnableColor;
    public int gradientCenterUnableColor;
    public int gradientEndUnableColor;
    public int gradientAngle;
    public int gradientType;
    public float gradientRadius;
    public float gradientCenterX;
    public float gradientCenterY;

    public int textColor;
    public int textTouchColor;
    public int textUnableColor;
    /** When not 0, the one text colour for every state. */
    public int textColorOverride;
    public int secondaryTextColor;
    public int textStartColor;
    public int textEndColor;
}
