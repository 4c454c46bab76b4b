/*
 * A LinearLayout styled from a ShapeModel through the same path as ShapeFrameLayout. Each
 * constructor reads the ShapeLinearLayout styleable into a new model and asks
 * ShapeHelper.applyShapeToView to build the state-list background. setShapeModel replaces the
 * model and rebuilds that background. A non-zero width-to-height ratio in the model makes
 * onMeasure derive the height from the width before LinearLayout lays out its children.
 */
package com.bramevo.android.similarity.view.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bramevo.similarity.R;

public class ShapeLinearLayout extends LinearLayout implements ShapeHelper.ShapeView {
    /**
     * Read by ShapeHelper through getShapeModel; it can be replaced later with setShapeModel.
     */
    private ShapeModel shapeModel;

    public ShapeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShapeLinearLayout);
        shapeModel = new ShapeModel();
        // If this is true and no touch drawable or usable touch colour exists, ShapeHelper builds
        // a darkened copy of the normal background for the pressed state.
        shapeModel.defaultTouch = ta.getBoolean(R.styleable.ShapeLinearLayout_bg_default_touch, false);
        shapeModel.bgDrawable = ta.getDrawable(R.styleable.ShapeLinearLayout_bg_drawable);
        shapeModel.bgTouchDrawable = ta.getDrawable(R.styleable.ShapeLinearLayout_bg_touch_drawable);
        shapeModel.bgUnableDrawable = ta.getDrawable(R.styleable.ShapeLinearLayout_bg_unable_drawable);
        // A colour of 0 means not set. ShapeHelper builds touch and disabled backgrounds and
        // gradients only from non-zero colours, so a fully transparent value acts like an omitted
        // one.
        shapeModel.solidColor = ta.getColor(R.styleable.ShapeLinearLayout_solid_color, 0);
        shapeModel.solidTouchColor = ta.getColor(R.styleable.ShapeLinearLayout_solid_touch_color, 0);
        shapeModel.solidUnableColor = ta.getColor(R.styleable.ShapeLinearLayout_solid_unable_color, 0);
        shapeModel.strokeColor = ta.getColor(R.styleable.ShapeLinearLayout_stroke_color, 0);
        shapeModel.strokeTouchColor = ta.getColor(R.styleable.ShapeLinearLayout_stroke_touch_color, 0);
        shapeModel.strokeUnableColor = ta.getColor(R.styleable.ShapeLinearLayout_stroke_unable_color, 0);
        shapeModel.strokeWidth = ta.getDimension(R.styleable.ShapeLinearLayout_stroke_width, 0);
        shapeModel.strokeDashWidth = ta.getDimension(R.styleable.ShapeLinearLayout_stroke_dash_width, 0);
        shapeModel.strokeDashGap = ta.getDimension(R.styleable.ShapeLinearLayout_stroke_dash_gap, 0);
        // A non-zero cornerRadius replaces the four per-corner radii read next.
        shapeModel.cornerRadius = ta.getDimension(R.styleable.ShapeLinearLayout_corner_radius, 0);
        shapeModel.topLeftRadius = ta.getDimension(R.styleable.ShapeLinearLayout_top_left_radius, 0);
        shapeModel.topRightRadius = ta.getDimension(R.styleable.ShapeLinearLayout_top_right_radius, 0);
        shapeModel.bottomLeftRadius = ta.getDimension(R.styleable.ShapeLinearLayout_bottom_left_radius, 0);
        shapeModel.bottomRightRadius = ta.getDimension(R.styleable.ShapeLinearLayout_bottom_right_radius, 0);
        shapeModel.gradientStartColor = ta.getColor(R.styleable.ShapeLinearLayout_gradient_start_color, 0);
        shapeModel.gradientCenterColor = ta.getColor(R.styleable.ShapeLinearLayout_gradient_center_color, 0);
        shapeModel.gradientEndColor = ta.getColor(R.styleable.ShapeLinearLayout_gradient_end_color, 0);
        shapeModel.gradientStartTouchColor = ta.getColor(R.styleable.ShapeLinearLayout_gradient_start_touch_color, 0);
        shapeModel.gradientCenterTouchColor = ta.getColor(R.styleable.ShapeLinearLayout_gradient_center_touch_color, 0);
        shapeModel.gradientEndTouchColor = ta.getColor(R.styleable.ShapeLinearLayout_gradient_end_touch_color, 0);
        shapeModel.gradientStartUnableColor = ta.getColor(R.styleable.ShapeLinearLayout_gradient_start_unable_color, 0);
        shapeModel.gradientCenterUnableColor = ta.getColor(R.styleable.ShapeLinearLayout_gradient_center_unable_color, 0);
        shapeModel.gradientEndUnableColor = ta.getColor(R.styleable.ShapeLinearLayout_gradient_end_unable_color, 0);
        shapeModel.gradientAngle = ta.getInt(R.styleable.ShapeLinearLayout_gradient_angle, 0);
        shapeModel.gradientType = ta.getInt(R.styleable.ShapeLinearLayout_gradient_type, 0);
        shapeModel.gradientRadius = ta.getDimension(R.styleable.ShapeLinearLayout_gradient_radius, 0);
        // The default of 0.5 puts the gradient centre in the middle on each axis.
        shapeModel.gradientCenterX = ta.getFloat(R.styleable.ShapeLinearLayout_gradient_center_x, 0.5f);
        shapeModel.gradientCenterY = ta.getFloat(R.styleable.ShapeLinearLayout_gradient_center_y, 0.5f);
        // 0 draws stroke, fill and gradient; 1 only the stroke; 2 only the fill; 3 only the
        // gradient.
        shapeModel.bgModel = ta.getInt(R.styleable.ShapeLinearLayout_bg_model, 0);
        // Passed to GradientDrawable.setShape unless it is RECTANGLE; ovals also ignore corner
        // radii.
        shapeModel.shapeType = ta.getInt(R.styleable.ShapeLinearLayout_shape_type, 0);
        // Width over height; 0 means LinearLayout measures normally.
        shapeModel.whRatio = ta.getFloat(R.styleable.ShapeLinearLayout_wh_ratio, 0);
        // The array is recycled before applyShape, which uses only the model.
        ta.recycle();

        applyShape();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: whRatio 0.75 with a width spec of 240 px gives exact specs of 240 by 320 for
        // LinearLayout. getDefaultSize with size 0 yields the spec size under AT_MOST or EXACTLY
        // but 0 under UNSPECIFIED.
        if (shapeModel != null && shapeModel.whRatio != 0) {
            setMeasuredDimension(
                    getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));

            int childWidthSize = getMeasuredWidth();

            // 高度根据使用比例计算出来
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            // Truncated to int: width 100 at ratio 3 gives 33.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize / shapeModel.whRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyShape() {
        ShapeHelper.applyShapeToView(this);
    }

    @Override
    public ShapeModel getShapeModel() {
        // Created on demand, so ShapeHelper never gets null, including after setShapeModel(null).
        if (shapeModel == null) {
            shapeModel = new ShapeModel();
        }
        return shapeModel;
    }

    public void setShapeModel(ShapeModel shapeModel) {
        this.shapeModel = shapeModel;
        // Applies the new model's background, and its text colours where they apply, right away.
        applyShape();
    }
}
