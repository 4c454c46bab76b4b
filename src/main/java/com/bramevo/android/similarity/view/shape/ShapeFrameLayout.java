/*
 * A FrameLayout whose background, and optionally its height, come from a ShapeModel filled from
 * XML attributes. Both constructors read the ShapeFrameLayout styleable into a new model. They
 * then pass the view to ShapeHelper.applyShapeToView, which builds a state-list background from
 * that model. setShapeModel swaps in another model and rebuilds the background. When the model's
 * width-to-height ratio is non-zero, onMeasure uses it to force a height derived from the width.
 */
package com.bramevo.android.similarity.view.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bramevo.similarity.R;

public class ShapeFrameLayout extends FrameLayout implements ShapeHelper.ShapeView {
    private ShapeModel shapeModel;

    public ShapeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public ShapeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShapeFrameLayout);
        shapeModel = new ShapeModel();
        // When true and no touch drawable or usable touch colour is given, ShapeHelper builds a
        // darkened copy of the normal background for the pressed state.
        shapeModel.defaultTouch = ta.getBoolean(R.styleable.ShapeFrameLayout_bg_default_touch, false);
        shapeModel.bgDrawable = ta.getDrawable(R.styleable.ShapeFrameLayout_bg_drawable);
        shapeModel.bgTouchDrawable = ta.getDrawable(R.styleable.ShapeFrameLayout_bg_touch_drawable);
        shapeModel.bgUnableDrawable = ta.getDrawable(R.styleable.ShapeFrameLayout_bg_unable_drawable);
        // Every colour defaults to 0, and ShapeHelper treats 0 as not set. Touch and disabled
        // backgrounds and gradients are built only from non-zero colours, so a fully transparent
        // value behaves like an absent one.
        shapeModel.solidColor = ta.getColor(R.styleable.ShapeFrameLayout_solid_color, 0);
        shapeModel.solidTouchColor = ta.getColor(R.styleable.ShapeFrameLayout_solid_touch_color, 0);
        shapeModel.solidUnableColor = ta.getColor(R.styleable.ShapeFrameLayout_solid_unable_color, 0);
        shapeModel.strokeColor = ta.getColor(R.styleable.ShapeFrameLayout_stroke_color, 0);
        shapeModel.strokeTouchColor = ta.getColor(R.styleable.ShapeFrameLayout_stroke_touch_color, 0);
        shapeModel.strokeUnableColor = ta.getColor(R.styleable.ShapeFrameLayout_stroke_unable_color, 0);
        shapeModel.strokeWidth = ta.getDimension(R.styleable.ShapeFrameLayout_stroke_width, 0);
        shapeModel.strokeDashWidth = ta.getDimension(R.styleable.ShapeFrameLayout_stroke_dash_width, 0);
        shapeModel.strokeDashGap = ta.getDimension(R.styleable.ShapeFrameLayout_stroke_dash_gap, 0);
        // A non-zero cornerRadius overrides the four per-corner radii read below.
        shapeModel.cornerRadius = ta.getDimension(R.styleable.ShapeFrameLayout_corner_radius, 0);
        shapeModel.topLeftRadius = ta.getDimension(R.styleable.ShapeFrameLayout_top_left_radius, 0);
        shapeModel.topRightRadius = ta.getDimension(R.styleable.ShapeFrameLayout_top_right_radius, 0);
        shapeModel.bottomLeftRadius = ta.getDimension(R.styleable.ShapeFrameLayout_bottom_left_radius, 0);
        shapeModel.bottomRightRadius = ta.getDimension(R.styleable.ShapeFrameLayout_bottom_right_radius, 0);
        shapeModel.gradientStartColor = ta.getColor(R.styleable.ShapeFrameLayout_gradient_start_color, 0);
        shapeModel.gradientCenterColor = ta.getColor(R.styleable.ShapeFrameLayout_gradient_center_color, 0);
        shapeModel.gradientEndColor = ta.getColor(R.styleable.ShapeFrameLayout_gradient_end_color, 0);
        shapeModel.gradientStartTouchColor = ta.getColor(R.styleable.ShapeFrameLayout_gradient_start_touch_color, 0);
        shapeModel.gradientCenterTouchColor = ta.getColor(R.styleable.ShapeFrameLayout_gradient_center_touch_color, 0);
        shapeModel.gradientEndTouchColor = ta.getColor(R.styleable.ShapeFrameLayout_gradient_end_touch_color, 0);
        shapeModel.gradientStartUnableColor = ta.getColor(R.styleable.ShapeFrameLayout_gradient_start_unable_color, 0);
        shapeModel.gradientCenterUnableColor = ta.getColor(R.styleable.ShapeFrameLayout_gradient_center_unable_color, 0);
        shapeModel.gradientEndUnableColor = ta.getColor(R.styleable.ShapeFrameLayout_gradient_end_unable_color, 0);
        shapeModel.gradientAngle = ta.getInt(R.styleable.ShapeFrameLayout_gradient_angle, 0);
        shapeModel.gradientType = ta.getInt(R.styleable.ShapeFrameLayout_gradient_type, 0);
        shapeModel.gradientRadius = ta.getDimension(R.styleable.ShapeFrameLayout_gradient_radius, 0);
        // The default of 0.5 centres the gradient on each axis.
        shapeModel.gradientCenterX = ta.getFloat(R.styleable.ShapeFrameLayout_gradient_center_x, 0.5f);
        shapeModel.gradientCenterY = ta.getFloat(R.styleable.ShapeFrameLayout_gradient_center_y, 0.5f);
        // Chooses what is drawn: 0 draws stroke, fill and gradient, 1 stroke only, 2 fill only, 3
        // gradient only.
        shapeModel.bgModel = ta.getInt(R.styleable.ShapeFrameLayout_bg_model, 0);
        // Passed to GradientDrawable.setShape unless it is RECTANGLE; an oval shape also skips the
        // corner radii.
        shapeModel.shapeType = ta.getInt(R.styleable.ShapeFrameLayout_shape_type, 0);
        // Width divided by height; 0 leaves measuring entirely to FrameLayout.
        shapeModel.whRatio = ta.getFloat(R.styleable.ShapeFrameLayout_wh_ratio, 0);
        // Recycled before applyShape, which reads only the model and not the array.
        ta.recycle();

        applyShape();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with whRatio 1.5 and a width spec of 300 px, the view and its children are
        // measured against exact specs of 300 by 200. With size 0, getDefaultSize returns the spec
        // size for AT_MOST and EXACTLY but 0 for UNSPECIFIED.
        if (shapeModel != null && shapeModel.whRatio != 0) {
            setMeasuredDimension(
                    getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));

            int childWidthSize = getMeasuredWidth();

            // 高度根据使用比例计算出来
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            // The height is truncated to an int: width 301 at ratio 2 gives 150.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize / shapeModel.whRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyShape() {
        ShapeHelper.applyShapeToView(this);
    }

    @Override
    public ShapeModel getShapeModel() {
        // Created lazily, so ShapeHelper always receives a model, even after setShapeModel(null).
        if (shapeModel == null) {
            shapeModel = new ShapeModel();
        }
        return shapeModel;
    }

    public void setShapeModel(ShapeModel shapeModel) {
        this.shapeModel = shapeModel;
        // Rebuilds the background, and text colours where they apply, from the new model straight
        // away.
        applyShape();
    }
}
