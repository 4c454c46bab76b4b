/*
 * A text view that draws a shape background from a ShapeModel built out of XML attributes, and can
 * also paint its text with a horizontal two-colour gradient. The attribute-taking constructors
 * fill the model and pass the view to ShapeHelper; setShapeModel replaces the model and applies it
 * again. onMeasure enforces an optional width-to-height ratio before TextView's own measuring.
 * onDraw puts the text gradient shader on the paint just before the text is drawn. The
 * Context-only constructor reads no attributes, so the model stays null until getShapeModel or
 * setShapeModel supplies one.
 */
package com.zenrinex.xiaogege.framework.view.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenrinex.xiaogege.framework.R;

public class ShapeTextView extends AppCompatTextView implements ShapeHelper.ShapeView {
    /**
     * Null after the Context-only constructor, which is why onDraw and onMeasure both check for
     * null before reading it.
     */
    private ShapeModel shapeModel;

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public ShapeTextView(Context context) {
        super(context);
    }

    /**
     * Fills a new model from the ShapeTextView styleable set and recycles the array before
     * applyShape. As in the layout, unset colours and sizes read as 0 and the gradient centre as
     * 0.5, but default-touch defaults to true here.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        // getCurrentTextColor already reflects any android:textColor because the superclass
        // constructor has run. The touch and disabled text colours fall back to that colour, so
        // leaving them unset keeps the normal colour in every state.
        shapeModel = new ShapeModel();
        //文字
        shapeModel.textColor = getCurrentTextColor();
        shapeModel.textTouchColor = array.getInteger(R.styleable.ShapeTextView_text_touch_color, shapeModel.textColor);
        shapeModel.textUnableColor = array.getInteger(R.styleable.ShapeTextView_text_unable_color, shapeModel.textColor);
        // The start and end text colours default to 0, which onDraw treats as having no text
        // gradient.
        shapeModel.textStartColor = array.getInteger(R.styleable.ShapeTextView_text_start_color, 0);
        shapeModel.textEndColor = array.getInteger(R.styleable.ShapeTextView_text_end_color, 0);
        //DefaultTouch、Background
        shapeModel.bgDefaultTouch = array.getBoolean(R.styleable.ShapeTextView_bg_default_touch, true);
        shapeModel.bgDrawable = array.getDrawable(R.styleable.ShapeTextView_bg_drawable);
        shapeModel.bgTouchDrawable = array.getDrawable(R.styleable.ShapeTextView_bg_touch_drawable);
        shapeModel.bgUnableDrawable = array.getDrawable(R.styleable.ShapeTextView_bg_unable_drawable);
        //纯色填充
        shapeModel.solidColor = array.getColor(R.styleable.ShapeTextView_solid_color, 0);
        shapeModel.solidTouchColor = array.getColor(R.styleable.ShapeTextView_solid_touch_color, 0);
        shapeModel.solidUnableColor = array.getColor(R.styleable.ShapeTextView_solid_unable_color, 0);
        //描边
        shapeModel.strokeColor = array.getColor(R.styleable.ShapeTextView_stroke_color, 0);
        shapeModel.strokeTouchColor = array.getColor(R.styleable.ShapeTextView_stroke_touch_color, 0);
        shapeModel.strokeUnableColor = array.getColor(R.styleable.ShapeTextView_stroke_unable_color, 0);
        shapeModel.strokeWidth = array.getDimension(R.styleable.ShapeTextView_stroke_width, 0);
        shapeModel.strokeDashWidth = array.getDimension(R.styleable.ShapeTextView_stroke_dash_width, 0);
        shapeModel.strokeDashGap = array.getDimension(R.styleable.ShapeTextView_stroke_dash_gap, 0);
        //圆角
        shapeModel.cornerRadius = array.getDimension(R.styleable.ShapeTextView_corner_radius, 0);
        shapeModel.topLeftRadius = array.getDimension(R.styleable.ShapeTextView_top_left_radius, 0);
        shapeModel.topRightRadius = array.getDimension(R.styleable.ShapeTextView_top_right_radius, 0);
        shapeModel.bottomLeftRadius = array.getDimension(R.styleable.ShapeTextView_bottom_left_radius, 0);
        shapeModel.bottomRightRadius = array.getDimension(R.styleable.ShapeTextView_bottom_right_radius, 0);
        //渐变
        shapeModel.gradientStartColor = array.getColor(R.styleable.ShapeTextView_gradient_start_color, 0);
        shapeModel.gradientCenterColor = array.getColor(R.styleable.ShapeTextView_gradient_center_color, 0);
        shapeModel.gradientEndColor = array.getColor(R.styleable.ShapeTextView_gradient_end_color, 0);
        shapeModel.gradientStartTouchColor = array.getColor(R.styleable.ShapeTextView_gradient_start_touch_color, 0);
        shapeModel.gradientCenterTouchColor = array.getColor(R.styleable.ShapeTextView_gradient_center_touch_color, 0);
        shapeModel.gradientEndTouchColor = array.getColor(R.styleable.ShapeTextView_gradient_end_touch_color, 0);
        shapeModel.gradientStartUnableColor = array.getColor(R.styleable.ShapeTextView_gradient_start_unable_color, 0);
        shapeModel.gradientCenterUnableColor = array.getColor(R.styleable.ShapeTextView_gradient_center_unable_color, 0);
        shapeModel.gradientEndUnableColor = array.getColor(R.styleable.ShapeTextView_gradient_end_unable_color, 0);
        shapeModel.gradientAngle = array.getInt(R.styleable.ShapeTextView_gradient_angle, 0);
        shapeModel.gradientType = array.getInt(R.styleable.ShapeTextView_gradient_type, 0);
        shapeModel.gradientRadius = array.getDimension(R.styleable.ShapeTextView_gradient_radius, 0);
        shapeModel.gradientCenterX = array.getFloat(R.styleable.ShapeTextView_gradient_center_x, 0.5f);
        shapeModel.gradientCenterY = array.getFloat(R.styleable.ShapeTextView_gradient_center_y, 0.5f);
        //背景模式
        shapeModel.bgModel = array.getInt(R.styleable.ShapeTextView_bg_model, 0);
        shapeModel.shapeType = array.getInt(R.styleable.ShapeTextView_shape_type, 0);
        // A ratio of 0, the default, disables the fixed-aspect branch in onMeasure.
        shapeModel.whRatio = array.getFloat(R.styleable.ShapeTextView_wh_ratio, 0);
        array.recycle();
        applyShape();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient is set only when both end colours are non-zero, so fully transparent black
        // (0) cannot serve as an end colour. A new gradient is built on each draw and runs from x
        // 0 to the measured width. For example, on a 200 px view red at the left edge blends to
        // blue at x 200, and REPEAT tiles the gradient beyond that.
        if (shapeModel != null && shapeModel.textStartColor != 0 && shapeModel.textEndColor != 0) {
            Shader shader = new LinearGradient(0, 0, getMeasuredWidth(), 0, shapeModel.textStartColor, shapeModel.textEndColor, Shader.TileMode.REPEAT);
            getPaint().setShader(shader);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Follows the same ratio rule as the layout: width 240 with whRatio 2 gives an exact
        // height of 120. The provisional setMeasuredDimension only lets getMeasuredWidth return
        // the resolved width before TextView measures inside the EXACTLY specs.
        if (shapeModel != null && shapeModel.whRatio != 0) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int width = getMeasuredWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / shapeModel.whRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyShape() {
        ShapeHelper.applyShape(this);
    }

    @Override
    public ShapeModel getShapeModel() {
        // Creates an empty model on demand, which also covers the Context-only constructor.
        // Changes to the returned model take effect only when it is passed back through
        // setShapeModel.
        if (shapeModel == null) {
            shapeModel = new ShapeModel();
        }
        return shapeModel;
    }

    @Override
    public void setShapeModel(ShapeModel shapeModel) {
        // The helper receives only this view, so the model is stored before applyShape reads it
        // through the view.
        this.shapeModel = shapeModel;
        applyShape();
    }
}
