/*
 * Linear layout with a background built from per-state shape attributes and an optional height
 * tied to its width by a ratio. Both constructors read the XML attributes into a ShapeModel and
 * ask ShapeHelper to apply it, which sets a StateListDrawable with normal, pressed and disabled
 * entries. setShapeModel swaps the model and applies it again straight away.
 */
package com.zenrinex.xiaogege.framework.view.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenrinex.xiaogege.framework.R;

public class ShapeLinearLayout extends LinearLayout implements ShapeHelper.ShapeView {
    private ShapeModel shapeModel;

    public ShapeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    /**
     * Colour attributes default to 0, i.e. Color.TRANSPARENT, which ShapeHelper treats as absent;
     * for example, leaving out every touch colour means no generated pressed drawable unless
     * bg_default_touch is set.
     */
    private void loadAttributes(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ShapeLinearLayout);
        // Set before refreshShape because applyShape fetches the model through getShapeModel;
        // otherwise the background would come from a blank model.
        shapeModel = new ShapeModel();
        shapeModel.bgDefaultTouch = a.getBoolean(R.styleable.ShapeLinearLayout_bg_default_touch, false);
        shapeModel.bgDrawable = a.getDrawable(R.styleable.ShapeLinearLayout_bg_drawable);
        shapeModel.bgTouchDrawable = a.getDrawable(R.styleable.ShapeLinearLayout_bg_touch_drawable);
        shapeModel.bgUnableDrawable = a.getDrawable(R.styleable.ShapeLinearLayout_bg_unable_drawable);

        shapeModel.solidColor = a.getColor(R.styleable.ShapeLinearLayout_solid_color, 0);
        shapeModel.solidTouchColor = a.getColor(R.styleable.ShapeLinearLayout_solid_touch_color, 0);
        shapeModel.solidUnableColor = a.getColor(R.styleable.ShapeLinearLayout_solid_unable_color, 0);

        shapeModel.strokeColor = a.getColor(R.styleable.ShapeLinearLayout_stroke_color, 0);
        shapeModel.strokeTouchColor = a.getColor(R.styleable.ShapeLinearLayout_stroke_touch_color, 0);
        shapeModel.strokeUnableColor = a.getColor(R.styleable.ShapeLinearLayout_stroke_unable_color, 0);
        shapeModel.strokeWidth = a.getDimension(R.styleable.ShapeLinearLayout_stroke_width, 0);
        shapeModel.strokeDashWidth = a.getDimension(R.styleable.ShapeLinearLayout_stroke_dash_width, 0);
        shapeModel.strokeDashGap = a.getDimension(R.styleable.ShapeLinearLayout_stroke_dash_gap, 0);

        shapeModel.cornerRadius = a.getDimension(R.styleable.ShapeLinearLayout_corner_radius, 0);
        shapeModel.topLeftRadius = a.getDimension(R.styleable.ShapeLinearLayout_top_left_radius, 0);
        shapeModel.topRightRadius = a.getDimension(R.styleable.ShapeLinearLayout_top_right_radius, 0);
        shapeModel.bottomLeftRadius = a.getDimension(R.styleable.ShapeLinearLayout_bottom_left_radius, 0);
        shapeModel.bottomRightRadius = a.getDimension(R.styleable.ShapeLinearLayout_bottom_right_radius, 0);

        shapeModel.gradientStartColor = a.getColor(R.styleable.ShapeLinearLayout_gradient_start_color, 0);
        shapeModel.gradientCenterColor = a.getColor(R.styleable.ShapeLinearLayout_gradient_center_color, 0);
        shapeModel.gradientEndColor = a.getColor(R.styleable.ShapeLinearLayout_gradient_end_color, 0);
        shapeModel.gradientStartTouchColor = a.getColor(R.styleable.ShapeLinearLayout_gradient_start_touch_color, 0);
        shapeModel.gradientCenterTouchColor = a.getColor(R.styleable.ShapeLinearLayout_gradient_center_touch_color, 0);
        shapeModel.gradientEndTouchColor = a.getColor(R.styleable.ShapeLinearLayout_gradient_end_touch_color, 0);
        shapeModel.gradientStartUnableColor = a.getColor(R.styleable.ShapeLinearLayout_gradient_start_unable_color, 0);
        shapeModel.gradientCenterUnableColor = a.getColor(R.styleable.ShapeLinearLayout_gradient_center_unable_color, 0);
        shapeModel.gradientEndUnableColor = a.getColor(R.styleable.ShapeLinearLayout_gradient_end_unable_color, 0);
        shapeModel.gradientAngle = a.getInt(R.styleable.ShapeLinearLayout_gradient_angle, 0);
        shapeModel.gradientType = a.getInt(R.styleable.ShapeLinearLayout_gradient_type, 0);
        shapeModel.gradientRadius = a.getDimension(R.styleable.ShapeLinearLayout_gradient_radius, 0);
        // A centre of 0.5 by 0.5, as a fraction of width and height, puts the gradient centre in
        // the middle of the view.
        shapeModel.gradientCenterX = a.getFloat(R.styleable.ShapeLinearLayout_gradient_center_x, 0.5f);
        shapeModel.gradientCenterY = a.getFloat(R.styleable.ShapeLinearLayout_gradient_center_y, 0.5f);

        shapeModel.bgModel = a.getInt(R.styleable.ShapeLinearLayout_bg_model, 0);
        // The default 0 is GradientDrawable.RECTANGLE, which keeps the drawable's shape as it is
        // and allows corner radii.
        shapeModel.shapeType = a.getInt(R.styleable.ShapeLinearLayout_shape_type, 0);
        // A value of 0 leaves measuring to LinearLayout alone.
        shapeModel.whRatio = a.getFloat(R.styleable.ShapeLinearLayout_wh_ratio, 0);

        // Recycled only after all values have been copied into the model.
        a.recycle();
        refreshShape();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the parent's spec, and the children are measured in an exact box
        // whose height is the width divided by whRatio. For example, an AT_MOST 400 width with
        // ratio 2 gives 400 by 200, and the int cast truncates, so 250 with ratio 3 gives 83. The
        // first setMeasuredDimension only makes getMeasuredWidth readable; an UNSPECIFIED width
        // gives 0 and so 0 by 0.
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
        // Lazily creates and keeps an empty model when the field is null, e.g. after
        // setShapeModel(null), so the return value is never null.
        if (shapeModel == null) {
            shapeModel = new ShapeModel();
        }
        return shapeModel;
    }

    @Override
    public void setShapeModel(ShapeModel shapeModel) {
        // The passed object is kept itself and the background is rebuilt now; later changes to it
        // only appear after calling this again.
        this.shapeModel = shapeModel;
        refreshShape();
    }
}
