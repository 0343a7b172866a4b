/*
 * Inflates the item_scroll_linearlayout layout through a single shared instance that holds the
 * context from the most recent getInstall call.
 */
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
     * Singleton: only the first call's list is kept; the context is replaced by each call's context.
     */
    public static LinearAdapter getInstall(Context context, List<MWTAsset> imageUrls) {
        if (linearAdapter == null) {
            linearAdapter = new LinearAdapter(context, imageUrls);
        } else {
            linearAdapter.mContext = context;
        }
        return linearAdapter;
    }

    private LinearAdapter(Context context, List<MWTAsset> imageUrls) {
        this.imageUrls = imageUrls;
        this.mContext = context;
    }

    /**
     * Each call inflates a new, unattached view using the stored context.
     */
    public View getView(){
        return View.inflate(mContext,R.layout.item_scroll_linearlayout,null);
    }
}
