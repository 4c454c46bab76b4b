/*
 * Frame layout whose background is a state-dependent shape built from XML attributes, and which
 * can fix its height to its width divided by a ratio. Each constructor copies the attributes into
 * a ShapeModel and hands the view to ShapeHelper, which builds the normal, pressed and disabled
 * drawables from that model. Replacing the model through setShapeModel rebuilds the background at
 * once.
 */
package com.zenrinex.xiaogege.framework.view.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenrinex.xiaogege.framework.R;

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

    /**
     * Every colour defaults to 0, which is Color.TRANSPARENT; ShapeHelper reads a transparent
     * colour as unset, so an omitted touch or unable colour means no generated drawable for that
     * state.
     */
    private void loadAttributes(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ShapeFrameLayout);
        // Assigned before refreshShape runs because ShapeHelper reads the model back through
        // getShapeModel, so the background is built from these values rather than from an empty
        // model.
        shapeModel = new ShapeModel();
        shapeModel.bgDefaultTouch = a.getBoolean(R.styleable.ShapeFrameLayout_bg_default_touch, false);
        shapeModel.bgDrawable = a.getDrawable(R.styleable.ShapeFrameLayout_bg_drawable);
        shapeModel.bgTouchDrawable = a.getDrawable(R.styleable.ShapeFrameLayout_bg_touch_drawable);
        shapeModel.bgUnableDrawable = a.getDrawable(R.styleable.ShapeFrameLayout_bg_unable_drawable);

        shapeModel.solidColor = a.getColor(R.styleable.ShapeFrameLayout_solid_color, 0);
        shapeModel.solidTouchColor = a.getColor(R.styleable.ShapeFrameLayout_solid_touch_color, 0);
        shapeModel.solidUnableColor = a.getColor(R.styleable.ShapeFrameLayout_solid_unable_color, 0);

        shapeModel.strokeColor = a.getColor(R.styleable.ShapeFrameLayout_stroke_color, 0);
        shapeModel.strokeTouchColor = a.getColor(R.styleable.ShapeFrameLayout_stroke_touch_color, 0);
        shapeModel.strokeUnableColor = a.getColor(R.styleable.ShapeFrameLayout_stroke_unable_color, 0);
        shapeModel.strokeWidth = a.getDimension(R.styleable.ShapeFrameLayout_stroke_width, 0);
        shapeModel.strokeDashWidth = a.getDimension(R.styleable.ShapeFrameLayout_stroke_dash_width, 0);
        shapeModel.strokeDashGap = a.getDimension(R.styleable.ShapeFrameLayout_stroke_dash_gap, 0);

        shapeModel.cornerRadius = a.getDimension(R.styleable.ShapeFrameLayout_corner_radius, 0);
        shapeModel.topLeftRadius = a.getDimension(R.styleable.ShapeFrameLayout_top_left_radius, 0);
        shapeModel.topRightRadius = a.getDimension(R.styleable.ShapeFrameLayout_top_right_radius, 0);
        shapeModel.bottomLeftRadius = a.getDimension(R.styleable.ShapeFrameLayout_bottom_left_radius, 0);
        shapeModel.bottomRightRadius = a.getDimension(R.styleable.ShapeFrameLayout_bottom_right_radius, 0);

        shapeModel.gradientStartColor = a.getColor(R.styleable.ShapeFrameLayout_gradient_start_color, 0);
        shapeModel.gradientCenterColor = a.getColor(R.styleable.ShapeFrameLayout_gradient_center_color, 0);
        shapeModel.gradientEndColor = a.getColor(R.styleable.ShapeFrameLayout_gradient_end_color, 0);
        shapeModel.gradientStartTouchColor = a.getColor(R.styleable.ShapeFrameLayout_gradient_start_touch_color, 0);
        shapeModel.gradientCenterTouchColor = a.getColor(R.styleable.ShapeFrameLayout_gradient_center_touch_color, 0);
        shapeModel.gradientEndTouchColor = a.getColor(R.styleable.ShapeFrameLayout_gradient_end_touch_color, 0);
        shapeModel.gradientStartUnableColor = a.getColor(R.styleable.ShapeFrameLayout_gradient_start_unable_color, 0);
        shapeModel.gradientCenterUnableColor = a.getColor(R.styleable.ShapeFrameLayout_gradient_center_unable_color, 0);
        shapeModel.gradientEndUnableColor = a.getColor(R.styleable.ShapeFrameLayout_gradient_end_unable_color, 0);
        shapeModel.gradientAngle = a.getInt(R.styleable.ShapeFrameLayout_gradient_angle, 0);
        shapeModel.gradientType = a.getInt(R.styleable.ShapeFrameLayout_gradient_type, 0);
        shapeModel.gradientRadius = a.getDimension(R.styleable.ShapeFrameLayout_gradient_radius, 0);
        // The gradient centre is a fraction of the bounds, so the 0.5 by 0.5 default puts it in
        // the middle.
        shapeModel.gradientCenterX = a.getFloat(R.styleable.ShapeFrameLayout_gradient_center_x, 0.5f);
        shapeModel.gradientCenterY = a.getFloat(R.styleable.ShapeFrameLayout_gradient_center_y, 0.5f);

        shapeModel.bgModel = a.getInt(R.styleable.ShapeFrameLayout_bg_model, 0);
        // The default 0 is GradientDrawable.RECTANGLE, for which ShapeHelper keeps the drawable's
        // default shape and applies the corner radii.
        shapeModel.shapeType = a.getInt(R.styleable.ShapeFrameLayout_shape_type, 0);
        // A value of 0 turns off the fixed aspect ratio in onMeasure.
        shapeModel.whRatio = a.getFloat(R.styleable.ShapeFrameLayout_wh_ratio, 0);

        // Recycled only after every value has been copied into the model.
        a.recycle();
        refreshShape();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio set, the width comes from the parent's spec and the height is derived from
        // it. For example, an EXACTLY 300 width with whRatio 1.5 gives an exact 300 by 200 box,
        // and the int cast truncates, so 100 with ratio 3 gives 33. The early setMeasuredDimension
        // exists only so that getMeasuredWidth can be read; under an UNSPECIFIED width
        // getDefaultSize returns 0, which yields 0 by 0.
        if (shapeModel != null && shapeModel.whRatio != 0) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / shapeModel.whRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void refreshShape() {
        ShapeHelper.applyShape(this);
    }

    @Override
    public ShapeModel getShapeModel() {
        // Creates and keeps an empty model when none is set, e.g. after setShapeModel(null), so
        // callers never get null.
        if (shapeModel == null) {
            shapeModel = new ShapeModel();
        }
        return shapeModel;
    }

    @Override
    public void setShapeModel(ShapeModel shapeModel) {
        // Keeps the given object itself and rebuilds the background, so later edits to that model
        // only show after another setShapeModel call.
        this.shapeModel = shapeModel;
        refreshShape();
    }
}
