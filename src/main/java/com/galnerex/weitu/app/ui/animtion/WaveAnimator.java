/*
 * Swings the target like a pendulum: rotation runs 12, then -12, then 0 degrees, with the pivot
 * held at the bottom centre of the padded content area.
 */
package com.galnerex.weitu.app.ui.animtion;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class WaveAnimator extends BaseViewAnimator {
    @Override public void prepare(View target) {

        int left=target.getPaddingLeft();
        int right=target.getPaddingRight();
        int width=target.getWidth()-left-right;
        // The halving is integer division: content width 101 with left padding 8 gives pivot x 58.
        float px1=width/2+target.getPaddingLeft();
        float bottom=target.getHeight()-target.getPaddingBottom();
        getAnimatorAgent().playTogether(
            ObjectAnimator.ofFloat(target, "rotation", 12, -12, 0),
            ObjectAnimator.ofFloat(target, "pivotX", px1, px1, px1,px1,px1),
                ObjectAnimator.ofFloat(target, "pivotY", bottom, 	bottom, 	bottom, 	bottom,	bottom)

        );
    }
}
