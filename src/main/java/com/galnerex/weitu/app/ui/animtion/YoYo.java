package com.galnerex.weitu.app.ui.animtion;

import android.view.View;

/**
 * Plays a technique on a view: YoYo.with(Techniques.Wave).duration(400).playOn(view).
 */
public class YoYo {

	public static AnimationComposer with(Techniques technique) {
		return new AnimationComposer(technique);
	}

	public static class AnimationComposer {
		private final Techniques mTechnique;
		private long mDuration = 1000;

		private AnimationComposer(Techniques technique) {
			mTechnique = technique;
		}

		public AnimationComposer duration(long duration) {
			mDuration = duration;
			return this;
		}

		public BaseViewAnimator playOn(View target) {
			BaseViewAnimator animator = mTechnique.getAnimator().setDuration(mDuration);
			animator.animate(target);
			return animator;
		}
	}
}
