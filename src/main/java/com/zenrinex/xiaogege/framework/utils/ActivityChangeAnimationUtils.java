/*
 * Applies the app's enter and exit animation pairs to an activity through
 * overridePendingTransition, which takes effect when called right after startActivity or finish.
 * transitionNone passes 0 for both animations, which disables them.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.app.Activity;

import com.zenrinex.xiaogege.framework.R;

public class ActivityChangeAnimationUtils {
	public static void transitionPushDown(Activity ac){
		ac.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
	public static void transitionFromRight(Activity ac){
		ac.overridePendingTransition(R.anim.activity_in_from_right, R.anim.alpha_dark);
	}
	public static void transitionScale(Activity ac){
		ac.overridePendingTransition(R.anim.scale_in, R.anim.scale_still);
	}
	public static void transitionNone(Activity ac){
		ac.overridePendingTransition(0, 0);
	}

}
