/*
 * Turns a ShapeModel into view styling. applyShapeToView takes the model from a ShapeView and sets
 * the background to a StateListDrawable from createStateDrawable; for text views it also sets a
 * text colour. For each state, createStateDrawable uses the model's explicit drawable or builds
 * one with createShapeDrawable. createShapeDrawable fills a GradientDrawable with the stroke, fill
 * and gradient colours of the normal, touch or disabled set, and hands gradient setup to
 * applyGradient. A colour of 0 counts as not set throughout.
 */
package com.bramevo.android.similarity.view.shape;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

public class ShapeHelper {

    public interface BG_MODEL {
    }

    public interface BG_STATE {
    }

    /**
     * The result matches states in order, and the first match wins. Pressed uses the touch
     * drawable, disabled uses the disabled drawable, and anything else uses the normal one. Touch
     * and disabled entries exist only when a drawable for them is given or can be built.
     */
    public static StateListDrawable createStateDrawable(ShapeModel model) {
        Drawable bgNormalDrawable = model.bgDrawable;
        Drawable bgTouchDrawable = model.bgTouchDrawable;
        Drawable bgUnableDrawable = model.bgUnableDrawable;

        if (bgNormalDrawable == null) {
            // From here the normal drawable is always set, because createShapeDrawable always
            // returns a new drawable.
            bgNormalDrawable = createShapeDrawable(0, model);
        }

        // A touch drawable is built only when a touch colour that the bgModel actually draws is
        // set. For bgModel 2 only the fill colour counts, for 1 the stroke colour, for 3 the
        // gradient start, and for 0 any of them. Other bgModel values never get a built touch
        // drawable.
        if (bgTouchDrawable == null) {
            // Judge whether touch style set
            if ((model.bgModel == 0 && (model.solidTouchColor != 0 || model.strokeTouchColor != 0 || model.gradientStartTouchColor != 0)) ||
                    (model.bgModel == 2 && model.solidTouchColor != 0) ||
                    (model.bgModel == 1 && model.strokeTouchColor != 0) ||
                    (model.bgModel == 3 && model.gradientStartTouchColor != 0)) {
                bgTouchDrawable = createShapeDrawable(1, model);
            } else if (model.defaultTouch && bgNormalDrawable != null) {
                // Copies through the constant state, then wraps and mutates the copy, so the grey
                // filter changes the copy and not state shared with the normal background. If
                // there is no constant state, no touch drawable is made.
                Drawable.ConstantState constantState = bgNormalDrawable.getConstantState();
                if (constantState != null) {
                    bgTouchDrawable = DrawableCompat.wrap(constantState.newDrawable()).mutate();
                    // MULTIPLY with the fixed grey #d1d1d1 darkens each channel; a white channel
                    // of 255 becomes 209.
                    bgTouchDrawable.setColorFilter(Color.parseColor("#d1d1d1"), PorterDuff.Mode.MULTIPLY);
                }
            }
        }

        // Judge whether disabled style set
        if (bgUnableDrawable == null && (model.solidUnableColor != 0 || model.strokeUnableColor != 0 || model.gradientStartUnableColor != 0)) {
            // Unlike the touch case, this test ignores bgModel: any non-zero disabled colour
            // builds a disabled drawable.
            bgUnableDrawable = createShapeDrawable(2, model);
        }

        StateListDrawable drawable = new StateListDrawable();
        if (bgTouchDrawable != null) {
            // Pressed is matched both with and without focus, so the touch drawable shows whenever
            // the view is pressed.
            drawable.addState(new int[]{ android.R.attr.state_focused, android.R.attr.state_pressed }, bgTouchDrawable);
            drawable.addState(new int[]{ -android.R.attr.state_focused, android.R.attr.state_pressed }, bgTouchDrawable);
        }
        if (bgUnableDrawable != null) {
            drawable.addState(new int[]{ -android.R.attr.state_enabled }, bgUnableDrawable);
        }
        // The empty state set matches every state, so it must come last or it would hide the
        // entries above it.
        drawable.addState(new int[]{}, bgNormalDrawable);

        return drawable;
    }

    /**
     * 创建形状的drawable
     */
    private static GradientDrawable createShapeDrawable(int state, ShapeModel model) {
        GradientDrawable shaped = new GradientDrawable();

        int bg_solidColor, bg_strokeColor, startColor, centerColor, endColor;
        // 1 selects touch colours and 2 disabled colours; any other value shares the normal
        // branch.
        switch (state) {
            case 0: // normal
            default:
                bg_solidColor = model.solidColor;
                bg_strokeColor = model.strokeColor;

                startColor = model.gradientStartColor;
                centerColor = model.gradientCenterColor;
                endColor = model.gradientEndColor;
                break;
            case 1: // touch
                bg_solidColor = model.solidTouchColor;
                bg_strokeColor = model.strokeTouchColor;

                startColor = model.gradientStartTouchColor;
                centerColor = model.gradientCenterTouchColor;
                endColor = model.gradientEndTouchColor;
                break;
            case 2: // unable
                bg_solidColor = model.solidUnableColor;
                bg_strokeColor = model.strokeUnableColor;

                startColor = model.gradientStartUnableColor;
                centerColor = model.gradientCenterUnableColor;
                endColor = model.gradientEndUnableColor;
                break;
        }

        // Stroke width is cut to whole pixels, so 1.5 becomes 1. bgModel values outside 0 to 3
        // match no case and leave stroke and fill unset, but shape and corners are still applied
        // below.
        switch (model.bgModel) {
            case 0: // stroke, solid and gradient
                // Stroke
                shaped.setStroke((int) model.strokeWidth, bg_strokeColor, model.strokeDashWidth, model.strokeDashGap);
                // SolidColor
                shaped.setColor(bg_solidColor);
                applyGradient(shaped, model, startColor, centerColor, endColor);
                break;
            // The fill is set transparent, so only the outline is visible.
            case 1: // stroke only
                // Stroke
                shaped.setStroke((int) model.strokeWidth, bg_strokeColor, model.strokeDashWidth, model.strokeDashGap);
                // SolidColor
                shaped.setColor(Color.TRANSPARENT);
                break;
            // A stroke width of 0 removes the outline; gradient-only uses the same reset.
            case 2: // solid only
                // Stroke
                shaped.setStroke(0, 0, 0, 0);
                // SolidColor
                shaped.setColor(bg_solidColor);
                break;
            case 3: // gradient only
                // Stroke
                shaped.setStroke(0, 0, 0, 0);
                applyGradient(shaped, model, startColor, centerColor, endColor);
                break;
        }

        // 设置形状 Shape Type
        if (model.shapeType != GradientDrawable.RECTANGLE) {
            // A new GradientDrawable is already a rectangle, so setShape is only needed for other
            // shape types.
            shaped.setShape(model.shapeType);
        }

        // Ovals skip corner radii. Otherwise a non-zero cornerRadius wins, and the per-corner
        // values, each used as equal x and y radii, apply only when it is zero.
        if (model.shapeType != GradientDrawable.OVAL) {
            if (model.cornerRadius != 0)
                shaped.setCornerRadius(model.cornerRadius);         // 所有角的弧度
            else
                shaped.setCornerRadii(
                        new float[]{
                                model.topLeftRadius, model.topLeftRadius,           // x轴和y轴半径（左上角起顺时针方向）
                                model.topRightRadius, model.topRightRadius,         // 右上角
                                model.bottomRightRadius, model.bottomRightRadius,   // 右下角
                                model.bottomLeftRadius, model.bottomLeftRadius      // 左下角
                        }
                );
        }

        return shaped;
    }

    private static void applyGradient(GradientDrawable shaped, ShapeModel model, int startColor, int centerColor, int endColor) {
        // With a start colour, the gradient replaces the fill colour already set in bgModel 0.
        // Without one, the drawable is left unchanged.
        if (startColor != 0) {
            // setColors and setOrientation need API level 16 or later; older devices get a flat
            // fill of the start colour.
            if (Build.VERSION.SDK_INT > 15) {
                // 开始结束颜色
                if (centerColor != 0) {
                    // A zero centre colour gives a two-stop gradient; the end colour is used even
                    // when it is zero.
                    shaped.setColors(new int[]{startColor, centerColor, endColor});
                } else {
                    shaped.setColors(new int[]{startColor, endColor});
                }
                // 设置渐变方向
                GradientDrawable.Orientation orientation;
                // Angles run anticlockwise from left-to-right in steps of 45, so 90 paints bottom
                // to top. Any other value, such as 30, falls back to LEFT_RIGHT.
                switch (model.gradientAngle) {
                    default:
                    case 0:
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                        break;
                    case 45:
                        orientation = GradientDrawable.Orientation.BL_TR;
                        break;
                    case 90:
                        orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                        break;
                    case 135:
                        orientation = GradientDrawable.Orientation.BR_TL;
                        break;
                    case 180:
                        orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                        break;
                    case 225:
                        orientation = GradientDrawable.Orientation.TR_BL;
                        break;
                    case 270:
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                        break;
                    case 315:
                        orientation = GradientDrawable.Orientation.TL_BR;
                        break;
                }
                shaped.setOrientation(orientation);
                // 渐变方式
                shaped.setGradientType(model.gradientType);
                // The radius only matters for radial gradients, so it is set only then.
                if (model.gradientType == GradientDrawable.RADIAL_GRADIENT) {
                    shaped.setGradientRadius(model.gradientRadius);
                }
                // 中心点
                shaped.setGradientCenter(model.gradientCenterX, model.gradientCenterY);
            } else {
                shaped.setColor(startColor);
            }
        }
    }

    /**
     * 获得字体颜色
     */
    public static ColorStateList createTextColorList(ShapeModel model){
        // Colours match the states below by index: two pressed entries, then disabled, then the
        // normal catch-all.
        int[] colors = new int[]{
                model.textTouchColor,
                model.textTouchColor,
                model.textUnableColor,
                model.textNormalColor
        };

        int[][] states = new int[4][];
        states[0] = new int[]{ android.R.attr.state_focused, android.R.attr.state_pressed };
        states[1] = new int[]{ -android.R.attr.state_focused, android.R.attr.state_pressed };
        states[2] = new int[]{ -android.R.attr.state_enabled };
        // The empty set matches any state, so it is placed last.
        states[3] = new int[0];

        return new ColorStateList(states, colors);
    }

    /**
     * Supplies the model to applyShapeToView; implementers must also be Views, because that method
     * casts them.
     */
    public interface ShapeView {
        ShapeModel getShapeModel();
    }

    public static void applyShapeToView(ShapeView view) {
        // The background is rebuilt on every call from the model as it is now.
        ShapeModel model = view.getShapeModel();
        ((View) view).setBackgroundDrawable(createStateDrawable(model));
        // A non-zero textColor gives one fixed colour. Otherwise a state list of the text touch,
        // disabled and normal colours is used, where zero entries are transparent.
        if (view instanceof AppCompatTextView || view instanceof TextView) {
            if (model.textColor != 0) {
                ((TextView) view).setTextColor(model.textColor);
            } else {
                ((TextView) view).setTextColor(createTextColorList(model));
            }
        }
    }
}
