/*
 * ScrollView that forces its over-scroll limit to 60 pixels on both axes. Scrolling past the
 * content edges is therefore allowed up to that distance before the view springs back.
 */
package com.galnerex.weitu.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 修正了ScrollView的回弹效果
 */
public class MWTOverScrollView extends ScrollView {
    public MWTOverScrollView(Context context) {
        super(context);
    }

    public MWTOverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MWTOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The maxOverScrollX/Y values passed in are discarded. Every call, whether from touch or
        // fling, gets 60 px on both axes.
        int newMaxOverScrollX = 60;
        int newMaxOverScrollY = 60;

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, newMaxOverScrollX, newMaxOverScrollY, isTouchEvent);
    }
}
