/*
 * Applies the app's left or right slide animations to an activity change. Call it right after
 * startActivity or finish, so the override applies to that change.
 */
package com.example.bsksporthealth.utils;

import android.app.Activity;

import com.example.bsksporthealth.R;

/**
 * 页面切换动画
 */
public class AnimUtil {

	public static void pushLeftInAndOut(Activity activity) {
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void pushRightInAndOut(Activity activity) {
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
