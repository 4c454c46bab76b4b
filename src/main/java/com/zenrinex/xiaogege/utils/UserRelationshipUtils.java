/*
 * Maps an integer relationship code from UserConstants.RelationShip to a label and an icon on a
 * follow-state control, in a standard style and a white style. Both setters handle the text view
 * and the image view separately and skip whichever is null. Codes that match none of the four
 * known values fall back to the same label and icon as Default. The four-argument overload always
 * applies the colours.
 */
package com.zenrinex.xiaogege.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.UserConstants;

public class UserRelationshipUtils {

    private static final String TAG = "UserRelationshipUtils";

    public static ArrayMap<String, String> relationTextMap = new ArrayMap<>();
    public static ArrayMap<String, String> relationIconMap = new ArrayMap<>();
    public static ArrayMap<String, String> relationTextMapAlt = new ArrayMap<>();
    public static ArrayMap<String, String> relationIconMapAlt = new ArrayMap<>();
    public static ArrayMap<String, String> relationTextMapExtra = new ArrayMap<>();
    public static ArrayMap<String, String> relationIconMapExtra = new ArrayMap<>();
    public static ArrayMap<String, String> relationTextMapGroup = new ArrayMap<>();
    public static ArrayMap<String, String> relationIconMapGroup = new ArrayMap<>();


    public static void setRelationView(Context context, int relationship, TextView textView, ImageView imageView) {
        setRelationView(context, relationship, textView, imageView, true);
    }

    /**
     * When isNeedSetColor is false, the text colour the caller already set is left alone. When it
     * is true, every state gets color_i except Default, which is switched to common_orange.
     */
    public static void setRelationView(Context context, int relationship, TextView textView, ImageView imageView, boolean isNeedSetColor) {
        if (textView != null) {
            if (isNeedSetColor) {
                // This colour is set first so that the non-Default branches keep it and only the
                // Default branch overrides it. An unknown code therefore gets the Default label
                // but stays color_i instead of orange.
                textView.setTextColor(context.getResources().getColor(R.color.color_i));
            }

            // The branches compare each enum's getValue() against the raw int in order, and the
            // first match decides the state.
            if (UserConstants.RelationShip.Default.getValue() == relationship) {
                textView.setText(R.string.attention);
                if (isNeedSetColor) {
                    textView.setTextColor(context.getResources().getColor(R.color.common_orange));
                }
            } else if (UserConstants.RelationShip.Follow_Him.getValue() == relationship) {
                textView.setText(R.string.followed);
            } else if (UserConstants.RelationShip.Followed.getValue() == relationship) {
                textView.setText(R.string.being_followed);
            } else if (UserConstants.RelationShip.Follow_Each_Other.getValue() == relationship) {
                textView.setText(R.string.follow_eachother);
            } else {
                textView.setText(R.string.attention);
            }
        }

        if (imageView != null) {
            // Follow_Him and Followed share one icon and differ only in the label chosen above,
            // while Follow_Each_Other has its own icon.
            if (UserConstants.RelationShip.Default.getValue() == relationship) {
                imageView.setImageResource(R.drawable.icon_usercard_add_attention);
            } else if (UserConstants.RelationShip.Follow_Him.getValue() == relationship) {
                imageView.setImageResource(R.drawable.icon_usercard_followed);
            } else if (UserConstants.RelationShip.Followed.getValue() == relationship) {
                imageView.setImageResource(R.drawable.icon_usercard_followed);
            } else if (UserConstants.RelationShip.Follow_Each_Other.getValue() == relationship) {
                imageView.setImageResource(R.drawable.icon_userlist_follow_each);
            } else {
                imageView.setImageResource(R.drawable.icon_usercard_add_attention);
            }
        }
    }

    /**
     * Uses the same code-to-state mapping as setRelationView, but every state, Default included,
     * gets color_b, and the drawables come from the _white set. There is no flag to skip the
     * colouring.
     */
    public static void setWhiteRelationView(Context context, int relationship, TextView textView, ImageView imageView) {
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(R.color.color_b));

            if (UserConstants.RelationShip.Default.getValue() == relationship) {
                textView.setText(R.string.attention);
            } else if (UserConstants.RelationShip.Follow_Him.getValue() == relationship) {
                textView.setText(R.string.followed);
            } else if (UserConstants.RelationShip.Followed.getValue() == relationship) {
                textView.setText(R.string.being_followed);
            } else if (UserConstants.RelationShip.Follow_Each_Other.getValue() == relationship) {
                textView.setText(R.string.follow_eachother);
            } else {
                textView.setText(R.string.attention);
            }
        }

        if (imageView != null) {
            if (UserConstants.RelationShip.Default.getValue() == relationship) {
                imageView.setImageResource(R.drawable.icon_usercard_add_attention_white);
            } else if (UserConstants.RelationShip.Follow_Him.getValue() == relationship) {
                imageView.setImageResource(R.drawable.icon_usercard_followed_white);
            } else if (UserConstants.RelationShip.Followed.getValue() == relationship) {
                imageView.setImageResource(R.drawable.icon_usercard_followed_white);
            } else if (UserConstants.RelationShip.Follow_Each_Other.getValue() == relationship) {
                imageView.setImageResource(R.drawable.icon_userlist_follow_each_white);
            } else {
                imageView.setImageResource(R.drawable.icon_usercard_add_attention_white);
            }
        }
    }

    public static boolean isFollowed(int relationShip) {
        return false;
    }
}
