/*
 * Provides a FrameLayout whose two constructors both call initView, which has an empty body, so
 * the view adds no children and does nothing beyond what FrameLayout does.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NewQJHomeSearchFragemtn extends FrameLayout {
    private Context mContext;
    public NewQJHomeSearchFragemtn(Context context){
        super(context);
        mContext = context;
        initView(context);
    }
    public NewQJHomeSearchFragemtn(Context context,AttributeSet set){
        super(context,set);
        initView(context);
    }

    private void initView(Context context){
    }
}
