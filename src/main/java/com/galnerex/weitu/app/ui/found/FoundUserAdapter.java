/*
 * Adapts a list of users into at most six square avatar cells, each sized from the screen width.
 * getView inflates a new cell for each position, loads the avatar when one exists, and makes a tap
 * on the avatar open NewFoundUsersActivity.
 */
package com.galnerex.weitu.app.ui.found;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.RcUserDataList;
import com.galnerex.weitu.app.ui.user.NewFoundUsersActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

public class FoundUserAdapter extends BaseAdapter {

    /**
     * Users supplied by the caller; only the first six are ever shown.
     */
    private ArrayList<RcUserDataList> lists;

    private Context mContext;

    public FoundUserAdapter(Context context, ArrayList<RcUserDataList> list) {
        mContext = context;
        lists = list;
    }

    @Override
    public int getCount() {
        // Caps the count at 6: ten users report 6, four users report 4, and an empty list reports
        // 0.
        if (lists.size() > 0){
            if (lists.size() > 6) {
                return 6;
            }
            return lists.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.founduseradapter_item, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_fuseravatar);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_imageview);

        // Each cell is a square with sides of (screen width minus 50dp) / 6: on a 1080px screen
        // where 50dp converts to 150px, each side is 930 / 6 = 155px.
        int width = SystemUtils.getScreenWidth(mContext) - SystemUtils.dip2px(mContext, 50);
        int w = width / 6;
        rl.setLayoutParams(new RelativeLayout.LayoutParams(w, w));

        final RcUserDataList datas = lists.get(position);
        if (datas != null) {
            // Only users with a non-empty avatar get an image and a click listener; the others
            // keep the empty cell layout.
            if (datas.userShow != null && !TextUtils.isEmpty(datas.userShow.avatar)) {
                ImageLoaderManager.getImageLoaderManager(mContext).
                        setDisplayImage(
                                datas.userShow.avatar,
                                imageView,
                                -1, -1, 0);
                // The tap starts the same activity with FROMCICLE set to true, whichever user was
                // tapped.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, NewFoundUsersActivity.class);
                        intent.putExtra("FROMCICLE", true);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        return view;
    }
}
