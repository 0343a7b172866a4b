package com.galnerex.weitu.app.ui.circle;

import android.content.Context;
import android.view.View;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTAsset;

import java.util.List;

public class LinearAdapter {

    private Context mContext;
    private static LinearAdapter linearAdapter;
    private List<MWTAsset> imageUrls;

    /**
     * Singleton: only the first call's context and list are kept, and later arguments are ignored.
     */
    public static LinearAdapter getInstall(Context context, List<MWTAsset> imageUrls) {
        if (linearAdapter == null) {
            linearAdapter = new LinearAdapter(context, imageUrls);
        }
        return linearAdapter;
    }

    private LinearAdapter(Context context, List<MWTAsset> imageUrls) {
        this.imageUrls = imageUrls;
        this.mContext = context;
    }

    /**
     * Inflates a fresh row view on every call.
     */
    public View getView(){
        return View.inflate(mContext,R.layout.item_scroll_linearlayout,null);
    }
}
