/*
 * Turns a ShapeModel into a view background and, for text views, a text colour list.
 * buildStateDrawable picks or builds a drawable for the normal, pressed and disabled states and
 * puts them in a StateListDrawable. createShapeDrawable makes each GradientDrawable from that
 * state's colour set, with applyGradient handling gradient fills. Views call applyShape after
 * their model changes, and setShapeColors edits a view's model and passes it back through
 * setShapeModel so the view applies it again.
 */
package com.zenrinex.xiaogege.framework.view.shape;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

public class ShapeHelper {
    public interface BG_STATE {

    }

    public interface BG_MODEL {

    }

    /**
     * Contract for views styled by this helper; applyShape casts the implementer to View, so it
     * must also be a View.
     */
    public interface ShapeView {
        ShapeModel getShapeModel();

        void setShapeModel(ShapeModel shapeModel);
    }

    /**
     * An explicit drawable for a state wins and otherwise one is generated from colours; when no
     * pressed or disabled drawable results, that state is left out and the normal drawable shows.
     */
    public static StateListDrawable buildStateDrawable(ShapeModel model) {
        Drawable normalDrawable = model.bgDrawable;
        Drawable pressedDrawable = model.bgTouchDrawable;
        Drawable unableDrawable = model.bgUnableDrawable;
        // background states: 0 normal, 1 pressed, 2 unable
        if (normalDrawable == null) {
            normalDrawable = createShapeDrawable(0, model);
        }
        // A pressed shape is generated only if the touch colour that matters for bgModel is
        // non-transparent; for model 0, any of the solid, stroke or gradient-start touch colours
        // counts, while the centre and end touch colours alone never trigger it.
        if (pressedDrawable == null) {
            // background models: 0 all, 1 stroke, 2 solid, 3 gradient
            if ((model.bgModel == 0 && (model.solidTouchColor != Color.TRANSPARENT || model.strokeTouchColor != Color.TRANSPARENT || model.gradientStartTouchColor != Color.TRANSPARENT))
                    || (model.bgModel == 2 && model.solidTouchColor != Color.TRANSPARENT)
                    || (model.bgModel == 1 && model.strokeTouchColor != Color.TRANSPARENT)
                    || (model.bgModel == 3 && model.gradientStartTouchColor != Color.TRANSPARENT)) {
                pressedDrawable = createShapeDrawable(1, model);
            } else if (model.bgDefaultTouch && normalDrawable != null) {
                // Some drawables return no constant state, and then no default pressed drawable is
                // made.
                Drawable.ConstantState cs = normalDrawable.getConstantState();
                if (cs != null) {
                    pressedDrawable = cs.newDrawable();
                    // mutate gives the copy its own state, so the filter below darkens only the
                    // pressed copy and not the normal drawable.
                    pressedDrawable = DrawableCompat.wrap(pressedDrawable).mutate();
                    // MULTIPLY scales each colour channel by the grey's, so the copy draws as a
                    // darker version of the normal background.
                    pressedDrawable.setColorFilter(Color.parseColor("#d1d1d1"), PorterDuff.Mode.MULTIPLY);
                }
            }
        }
        // Generated for any bgModel as soon as one of the solid, stroke or gradient-start unable
        // colours is set.
        if (unableDrawable == null && (model.solidUnableColor != Color.TRANSPARENT || model.strokeUnableColor != Color.TRANSPARENT || model.gradientStartUnableColor != Color.TRANSPARENT)) {
            unableDrawable = createShapeDrawable(2, model);
        }
        StateListDrawable bg = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the pressed entries,
        // focused or not, precede the disabled one, and the empty catch-all set must stay last.
        if (pressedDrawable != null) {
            bg.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed}, pressedDrawable);
            bg.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed}, pressedDrawable);
        }
        if (unableDrawable != null) {
            bg.addState(new int[]{-android.R.attr.state_enabled}, unableDrawable);
        }
        bg.addState(new int[]{}, normalDrawable);
        return bg;
    }

    private static GradientDrawable createShapeDrawable(int bgState, ShapeModel model) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        int solidColor = Color.TRANSPARENT, strokeColor = Color.TRANSPARENT, startColor = Color.TRANSPARENT, centerColor = Color.TRANSPARENT, endColor = Color.TRANSPARENT;
        // bgState 1 selects the touch colours, 2 the unable colours, and 0 or any other value the
        // normal colours.
        switch (bgState) {
            default:
                solidColor = model.solidColor;
                strokeColor = model.strokeColor;
                startColor = model.gradientStartColor;
                centerColor = model.gradientCenterColor;
                endColor = model.gradientEndColor;
                break;

            case 1:
                solidColor = model.solidTouchColor;
                strokeColor = model.strokeTouchColor;
                startColor = model.gradientStartTouchColor;
                centerColor = model.gradientCenterTouchColor;
                endColor = model.gradientEndTouchColor;
                break;

            case 2:
                solidColor = model.solidUnableColor;
                strokeColor = model.strokeUnableColor;
                startColor = model.gradientStartUnableColor;
                centerColor = model.gradientCenterUnableColor;
                endColor = model.gradientEndUnableColor;
                break;
        }
        // A bgModel outside 0 to 3 sets neither a stroke nor a fill.
        switch (model.bgModel) {
            // applyGradient runs after setColor, so a non-transparent gradient start takes the
            // place of the solid fill.
            case 0:
                shapeDrawable.setStroke((int) model.strokeWidth, strokeColor, model.strokeDashWidth, model.strokeDashGap);
                shapeDrawable.setColor(solidColor);
                applyGradient(shapeDrawable, model, startColor, centerColor, endColor);
                break;

            case 1:
                shapeDrawable.setStroke((int) model.strokeWidth, strokeColor, model.strokeDashWidth, model.strokeDashGap);
                shapeDrawable.setColor(Color.TRANSPARENT);
                break;

            case 2:
                shapeDrawable.setStroke(0, 0, 0, 0);
                shapeDrawable.setColor(solidColor);
                break;

            case 3:
                shapeDrawable.setStroke(0, 0, 0, 0);
                applyGradient(shapeDrawable, model, startColor, centerColor, endColor);
                break;
        }
        // A new GradientDrawable is already a rectangle, so setShape is called only for other
        // types.
        if (model.shapeType != GradientDrawable.RECTANGLE) {
            shapeDrawable.setShape(model.shapeType);
        }
        // Ovals take no corner radii. A non-zero cornerRadius overrides the per-corner values;
        // otherwise the array holds x and y pairs clockwise from top-left, e.g. top-left 8 with
        // the rest 0 gives {8,8,0,0,0,0,0,0}.
        if (model.shapeType != GradientDrawable.OVAL) {
            if (model.cornerRadius != 0) {
                shapeDrawable.setCornerRadius(model.cornerRadius);
            } else {
                shapeDrawable.setCornerRadii(new float[]{model.topLeftRadius, model.topLeftRadius, model.topRightRadius, model.topRightRadius, model.bottomRightRadius, model.bottomRightRadius, model.bottomLeftRadius, model.bottomLeftRadius});
            }
        }
        return shapeDrawable;
    }

    private static void applyGradient(GradientDrawable shapeDrawable, ShapeModel model, int startColor, int centerColor, int endColor) {
        // A transparent start colour means no gradient at all, even if the centre or end colours
        // are set.
        if (startColor != Color.TRANSPARENT) {
            // Requires API 16 or later; older versions fall back to a solid fill in the start
            // colour.
            if (Build.VERSION.SDK_INT > 15) {
                if (centerColor != Color.TRANSPARENT) {
                    shapeDrawable.setColors(new int[]{startColor, centerColor, endColor});
                } else {
                    shapeDrawable.setColors(new int[]{startColor, endColor});
                }
                GradientDrawable.Orientation orientation;
                // gradient angle in degrees
                switch (model.gradientAngle) {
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

                    default:
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                        break;
                }
                shapeDrawable.setOrientation(orientation);
                // gradientType is passed through as given, and the radius is used only for radial
                // gradients.
                shapeDrawable.setGradientType(model.gradientType);
                if (model.gradientType == GradientDrawable.RADIAL_GRADIENT) {
                    shapeDrawable.setGradientRadius(model.gradientRadius);
                }
                shapeDrawable.setGradientCenter(model.gradientCenterX, model.gradientCenterY);
            } else {
                shapeDrawable.setColor(startColor);
            }
        }
    }

    public static ColorStateList createTextColorStateList(ShapeModel model) {
        // The touch and unable text colours fall back to the normal colour when transparent; e.g.
        // textColor red with no touch colour keeps the text red while pressed.
        int touchColor = model.textTouchColor != Color.TRANSPARENT ? model.textTouchColor : model.textColor;
        int unableColor = model.textUnableColor != Color.TRANSPARENT ? model.textUnableColor : model.textColor;
        // Colours pair index by index with the state sets below, which are matched first to last,
        // so the empty catch-all set must stay at the end.
        int[] clrArray = new int[]{touchColor, touchColor, unableColor, model.textColor};
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_focused, android.R.attr.state_pressed};
        states[1] = new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed};
        states[2] = new int[]{-android.R.attr.state_enabled};
        states[3] = new int[]{};
        return new ColorStateList(states, clrArray);
    }

    public static void applyShape(ShapeView bindView) {
        ShapeModel model = bindView.getShapeModel();
        ((View) bindView).setBackgroundDrawable(buildStateDrawable(model));
        // Only TextView implementers get a text colour; a non-transparent textColorOverride sets
        // one colour for every state in place of the state list.
        if (bindView instanceof AppCompatTextView || bindView instanceof TextView) {
            if (model.textColorOverride != Color.TRANSPARENT) {
                ((TextView) bindView).setTextColor(model.textColorOverride);
            } else {
                ((TextView) bindView).setTextColor(createTextColorStateList(model));
            }
        }
    }

    public static void bindShapeModel(ShapeView bindView, ShapeModel model) {
        bindView.setShapeModel(model);
    }

    public static ShapeModel obtainShapeModel(ShapeView bindView) {
        return bindView.getShapeModel();
    }

    /**
     * Edits the view's current model in place and clears the override and secondary text colours,
     * then hands the model back through setShapeModel so the view rebuilds; on shape views that
     * are not TextViews, the text colours have no visible effect.
     */
    public static void setShapeColors(ShapeView bindView, @ColorInt int normal, @ColorInt int pressed, @ColorInt int unable) {
        ShapeModel shapeModel = obtainShapeModel(bindView);
        shapeModel.textColor = normal;
        shapeModel.textTouchColor = pressed;
        shapeModel.textUnableColor = unable;
        shapeModel.textColorOverride = Color.TRANSPARENT;
        shapeModel.secondaryTextColor = Color.TRANSPARENT;
        bindShapeModel(bindView, shapeModel);
    }

    public static void setShapeColor(ShapeView bindView, @ColorInt int color) {
        setShapeColors(bindView, color, color, color);
    }
}
