/*
 * Wraps one Animation loaded from a resource id. setLinearInterpolator returns this so it can be
 * chained before startAnimation, which plays the animation on the given view.
 */
package com.ellanor.propic.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

/**
 * Loads a view animation from resources and plays it on a view.
 */
public class AnimationDataUtil {

	private Animation animation;

	public AnimationDataUtil(Context context, int animId) {
		animation = AnimationUtils.loadAnimation(context, animId);
	}

	public AnimationDataUtil setLinearInterpolator() {
		animation.setInterpolator(new LinearInterpolator());
		return this;
	}

	public void startAnimation(View view) {
		view.startAnimation(animation);
	}
}
