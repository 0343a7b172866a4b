package com.galnerex.weitu.app.ui.animtion;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * One kind of view animation: prepare fills the animator set for a target view, animate plays it.
 */
public abstract class BaseViewAnimator {

	private final AnimatorSet mAnimatorSet = new AnimatorSet();
	private long mDuration = 1000;

	protected abstract void prepare(View target);

	public AnimatorSet getAnimatorAgent() {
		return mAnimatorSet;
	}

	public BaseViewAnimator setDuration(long duration) {
		mDuration = duration;
		return this;
	}

	public void animate(View target) {
		prepare(target);
		mAnimatorSet.setDuration(mDuration);
		mAnimatorSet.start();
	}
}
