/*
 * A RelativeLayout whose background shape, colours, stroke, corners and gradient come from XML
 * attributes. These are read into a ShapeModel, and the view itself is then handed to ShapeHelper
 * through the ShapeView interface. Both constructors parse the attributes and then call
 * applyShape, so the model is filled before the helper sees the view. setShapeModel swaps the
 * model and applies it again. onMeasure uses the model's width-to-height ratio to force a
 * fixed-aspect size.
 */
package com.zenrinex.xiaogege.framework.view.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenrinex.xiaogege.framework.R;

public class ShapeRelativeLayout extends RelativeLayout implements ShapeHelper.ShapeView {
    /**
     * Both constructors set this field, so it becomes null only through setShapeModel(null).
     * onMeasure checks for null before reading whRatio, and getShapeModel recreates an empty model
     * in that case.
     */
    private ShapeModel shapeModel;

    public ShapeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    /**
     * Reads every shape attribute from the ShapeRelativeLayout styleable set into a fresh model.
     * Unset colours and dimensions read as 0, the gradient centre x and y as 0.5, and
     * default-touch as false. The TypedArray is recycled before applyShape, so no attribute may be
     * read after that point.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeRelativeLayout);
        shapeModel = new ShapeModel();
        //DefaultTouch、Background
        shapeModel.bgDefaultTouch = array.getBoolean(R.styleable.ShapeRelativeLayout_bg_default_touch, false);
        shapeModel.bgDrawable = array.getDrawable(R.styleable.ShapeRelativeLayout_bg_drawable);
        shapeModel.bgTouchDrawable = array.getDrawable(R.styleable.ShapeRelativeLayout_bg_touch_drawable);
        shapeModel.bgUnableDrawable = array.getDrawable(R.styleable.ShapeRelativeLayout_bg_unable_drawable);
        //纯色填充
        shapeModel.solidColor = array.getColor(R.styleable.ShapeRelativeLayout_solid_color, 0);
        shapeModel.solidTouchColor = array.getColor(R.styleable.ShapeRelativeLayout_solid_touch_color, 0);
        shapeModel.solidUnableColor = array.getColor(R.styleable.ShapeRelativeLayout_solid_unable_color, 0);
        //描边
        shapeModel.strokeColor = array.getColor(R.styleable.ShapeRelativeLayout_stroke_color, 0);
        shapeModel.strokeTouchColor = array.getColor(R.styleable.ShapeRelativeLayout_stroke_touch_color, 0);
        shapeModel.strokeUnableColor = array.getColor(R.styleable.ShapeRelativeLayout_stroke_unable_color, 0);
        shapeModel.strokeWidth = array.getDimension(R.styleable.ShapeRelativeLayout_stroke_width, 0);
        shapeModel.strokeDashWidth = array.getDimension(R.styleable.ShapeRelativeLayout_stroke_dash_width, 0);
        shapeModel.strokeDashGap = array.getDimension(R.styleable.ShapeRelativeLayout_stroke_dash_gap, 0);
        //圆角
        shapeModel.cornerRadius = array.getDimension(R.styleable.ShapeRelativeLayout_corner_radius, 0);
        shapeModel.topLeftRadius = array.getDimension(R.styleable.ShapeRelativeLayout_top_left_radius, 0);
        shapeModel.topRightRadius = array.getDimension(R.styleable.ShapeRelativeLayout_top_right_radius, 0);
        shapeModel.bottomLeftRadius = array.getDimension(R.styleable.ShapeRelativeLayout_bottom_left_radius, 0);
        shapeModel.bottomRightRadius = array.getDimension(R.styleable.ShapeRelativeLayout_bottom_right_radius, 0);
        //渐变
        shapeModel.gradientStartColor = array.getColor(R.styleable.ShapeRelativeLayout_gradient_start_color, 0);
        shapeModel.gradientCenterColor = array.getColor(R.styleable.ShapeRelativeLayout_gradient_center_color, 0);
        shapeModel.gradientEndColor = array.getColor(R.styleable.ShapeRelativeLayout_gradient_end_color, 0);
        shapeModel.gradientStartTouchColor = array.getColor(R.styleable.ShapeRelativeLayout_gradient_start_touch_color, 0);
        shapeModel.gradientCenterTouchColor = array.getColor(R.styleable.ShapeRelativeLayout_gradient_center_touch_color, 0);
        shapeModel.gradientEndTouchColor = array.getColor(R.styleable.ShapeRelativeLayout_gradient_end_touch_color, 0);
        shapeModel.gradientStartUnableColor = array.getColor(R.styleable.ShapeRelativeLayout_gradient_start_unable_color, 0);
        shapeModel.gradientCenterUnableColor = array.getColor(R.styleable.ShapeRelativeLayout_gradient_center_unable_color, 0);
        shapeModel.gradientEndUnableColor = array.getColor(R.styleable.ShapeRelativeLayout_gradient_end_unable_color, 0);
        shapeModel.gradientAngle = array.getInt(R.styleable.ShapeRelativeLayout_gradient_angle, 0);
        shapeModel.gradientType = array.getInt(R.styleable.ShapeRelativeLayout_gradient_type, 0);
        shapeModel.gradientRadius = array.getDimension(R.styleable.ShapeRelativeLayout_gradient_radius, 0);
        shapeModel.gradientCenterX = array.getFloat(R.styleable.ShapeRelativeLayout_gradient_center_x, 0.5f);
        shapeModel.gradientCenterY = array.getFloat(R.styleable.ShapeRelativeLayout_gradient_center_y, 0.5f);
        // bgModel, shapeType and gradientType are stored as plain ints that default to 0. What
        // each value selects is decided where the model is consumed, not here.
        shapeModel.bgModel = array.getInt(R.styleable.ShapeRelativeLayout_bg_model, 0);
        shapeModel.shapeType = array.getInt(R.styleable.ShapeRelativeLayout_shape_type, 0);
        // The default ratio of 0 leaves onMeasure's fixed-aspect branch switched off.
        shapeModel.whRatio = array.getFloat(R.styleable.ShapeRelativeLayout_wh_ratio, 0f);
        array.recycle();
        applyShape();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a non-zero ratio, the width comes from the parent's spec through getDefaultSize and
        // the height is derived from it. For example, width 300 px and whRatio 1.5 give an exact
        // height of 200. Both specs become EXACTLY before the normal RelativeLayout pass, so the
        // children are laid out in that box. Under an UNSPECIFIED width spec, getDefaultSize
        // returns 0, which gives a 0 by 0 layout.
        if (shapeModel != null && shapeModel.whRatio != 0) {
            // This provisional measured size exists only so getMeasuredWidth returns the resolved
            // width on the next line; super.onMeasure overwrites it.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int width = getMeasuredWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // The int cast truncates, so width 100 with whRatio 3 gives a height of 33.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / shapeModel.whRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyShape() {
        ShapeHelper.applyShape(this);
    }

    @Override
    public ShapeModel getShapeModel() {
        // Creates an empty model when none is held, so callers that edit the returned model never
        // get null. Edits made this way are not applied until the model is passed back through
        // setShapeModel.
        if (shapeModel == null) {
            shapeModel = new ShapeModel();
        }
        return shapeModel;
    }

    @Override
    public void setShapeModel(ShapeModel shapeModel) {
        // The helper receives only this view, so the new model must already be in the field when
        // applyShape runs.
        this.shapeModel = shapeModel;
        applyShape();
    }
}
