/*
 * Fetches the rotation list through a Retrofit service and passes it to RotationCallBack on
 * success. A failure is ignored, so the callback is never called in that case.
 */
package com.galnerex.weitu.app.ui.found;

import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.model.MWTRotation;
import com.galnerex.weitu.app.protocol.service.MWTArticleService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RotationLoader {

    /**
     * The callback receives the list exactly as Retrofit delivered it.
     */
    public void loadRotation(final RotationCallBack callback){
        MWTRestManager.getInstance().create(MWTArticleService.class)
                .fetchFoundRotations(new Callback<ArrayList<MWTRotation>>() {
                    @Override
                    public void success(ArrayList<MWTRotation> mwtRotations, Response response) {
                        callback.success(mwtRotations);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * Has only a success method, so callers cannot learn that a request failed.
     */
    public interface RotationCallBack{
        void success(ArrayList<MWTRotation> lists);
    }
}
