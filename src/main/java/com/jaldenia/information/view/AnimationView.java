/*
 * Appends a translation to a given AnimationSet and returns that same set, configured to keep its
 * end state.
 */
package com.jaldenia.information.view;

import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationView {

	public AnimationSet setAnimationSet(AnimationSet animationSet,
			TranslateAnimation translateAnimation) {
		// 在动画结束后要对齐位移位置，不然会回到原点
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(false);
		animationSet.setFillAfter(true);
		// A set-level duration is applied to every child, overriding the translation's own
		// duration.
		animationSet.setDuration(100);
		return animationSet;
	}

}
