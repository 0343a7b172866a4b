package com.galnerex.weitu.app.ui.animtion;

/**
 * The animations that YoYo can play.
 */
public enum Techniques {
	Wave(WaveAnimator.class);

	private final Class<? extends BaseViewAnimator> mAnimatorClass;

	Techniques(Class<? extends BaseViewAnimator> animatorClass) {
		mAnimatorClass = animatorClass;
	}

	/** A new animator each time, so several views can play at once. */
	public BaseViewAnimator getAnimator() {
		try {
			return mAnimatorClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + mAnimatorClass, e);
		}
	}
}
