/*
 * Pages a fixed list of ready-made views. Each page is the view at its position, added to the
 * ViewPager when instantiated and removed when destroyed. The view itself serves as the page key,
 * which isViewFromObject compares by identity.
 */
package com.galnerex.weitu.app.ui.user;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> views ;
    public ViewPagerAdapter(ArrayList<View> views){
        this.views = views ;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        if(views !=null){
            return views.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
