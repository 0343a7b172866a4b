/*
 * Runs a background queue of image upload batches. Each start command appends its batch of
 * ImageUploadItem and its Intent to two parallel lists, and only the head batch is active at a
 * time. ImageUploadUtils uploads the head's files and reports AvaterData to uploadUtilsListener.
 * That listener turns them into a JSON array with listToJson and posts it to a circle, activity or
 * topic endpoint chosen by the from extra. Circle and activity responses update locally stored
 * lists matched by timestamp, then startNextBatch dequeues the head and starts the next. The two
 * lists must stay index-aligned, and count, which stays 0, always names the head.
 */
package com.galnerex.weitu.app.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnerex.weitu.app.protocol.AvaterData;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.NewAssertUploadResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.protocol.service.ActivityUploadPictureResult;
import com.galnerex.weitu.app.ui.bean.ImageUploadItem;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lcsky.SVProgressHUD;

public class UpLoadPicService extends Service {

    /**
     * Names this service; the other strings are the extra keys read in onStartCommand and
     * startHead.
     */
    public static String UPLoadPicService = "com.galnerex.weitu.app.utils.UpLoadPicService";
    public static String UPLoadPicServicePIC = "com.galnerex.weitu.app.utils.UpLoadPicService.UPLoadPicServicePIC";
    public static String UPLoadPicServiceINFO = "com.galnerex.weitu.app.utils.UpLoadPicService.UPLoadPicServiceINFO";
    public static String UPLoadPicFrom = "com.galnerex.weitu.app.utils.UpLoadPicService.UPLoadPicFrom";
    public static String UpLoadPicFromError = "com.galnerex.weitu.app.utils.UpLoadPicService.UpLoadPicFromError";


    public static String UpLoadPicFromID = "com.galnerex.weitu.app.utils.UpLoadPicService.UpLoadPicFromID";
    /**
     * Pending batches in arrival order, index-aligned with batchIntents; element 0 is the batch
     * being uploaded.
     */
    private ArrayList<ArrayList<ImageUploadItem>> imageUploadItems = new ArrayList<>();
    /**
     * Start intents are kept so that each batch's info, from, id and error flag are read only when
     * it reaches the head, and a later start cannot overwrite them.
     */
    private ArrayList<Intent> batchIntents = new ArrayList<>();
    /**
     * Batch from the latest start; it is the same list object that is queued in imageUploadItems.
     */
    private ArrayList<ImageUploadItem> imageUploadItem = new ArrayList<>();
    /**
     * Head batch's info extra: postImage reads index 0 as title, 1 as position and 2 as tag, so
     * the list needs at least three entries.
     */
    private ArrayList<String> infoList = new ArrayList<>();
    private String title = "";
    private String position = "";
    private String tag = "";
    /**
     * Index of the head in both queues; it is only ever set to 0, so each removal takes the front
     * element.
     */
    private int count = 0;
    /**
     * Chooses the endpoint in postImage: 0 circle, 1 activity, 2 topic; any other value posts
     * nothing.
     */
    private int from = 0;//from = 1  专题活动  form = 2 主题活动
    /**
     * Activity or topic id as text; it is parsed with Long.parseLong before those posts.
     */
    private String mFromId = "";

    /**
     * When true, circle results update ErrorUpPic's stored list instead of CicleWriteObject's.
     */
    private boolean iserror = false;
    /**
     * Receives the outcome of ImageUploadUtils for the head batch.
     */
    OnImageUploadUtilsListener uploadUtilsListener = new OnImageUploadUtilsListener() {
        @Override
        public void onSuccess(ArrayList<AvaterData> datas) {
            try {
                // Results are copied into a new list before the JSON is built; any exception
                // thrown by postImage, such as from a short infoList, is only printed here.
                ArrayList<AvaterData> dataArrayList = new ArrayList<>();
                dataArrayList.addAll(datas);
                postImage(dataArrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            if (TextUtils.isEmpty(msg)) {
            } else {
            }
            // The failed batch's post is in the failed list, which MyNetReceiver sends again; the
            // batch leaves the queue and the next queued batch starts.
            if (imageUploadItems.size() > 0) {
                startNextBatch();
            }
        }
    };

    private Context mContext = this;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start queues its intent beside its batch; infoList, from, mFromId and iserror are
        // read from it when that batch reaches the head.
        imageUploadItem = (ArrayList<ImageUploadItem>) intent.getSerializableExtra(UPLoadPicServicePIC);
        batchIntents.add(intent);
        // A null batch is still queued; the null check in startHead then skips the upload, and the
        // null stays at the head.
        imageUploadItems.add(imageUploadItem);
        // Resetting the index does not move an active head, because count is already 0.
        count = 0;
        // Starts the head batch only when it is the one just added.
        if (imageUploadItems.size() == 1)
            startHead();
        // START_NOT_STICKY: if the process is killed, the in-memory queue is lost and the service
        // is not recreated with a null intent.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dequeues the head batch with its intent and starts the next one, if any.
     */
    private void startNextBatch() {
        // Both lists are shrunk at the same index to keep them aligned; removing from an empty
        // list throws IndexOutOfBoundsException, which is why several callers check the size
        // first.
        imageUploadItems.remove(count);
        batchIntents.remove(count);
        if (imageUploadItems.size() > 0) {
            startHead();
        }
    }

    /**
     * Loads the head batch's extras and starts its upload; a null batch is skipped.
     */
    private void startHead() {
        // Extras are read here, at the moment a batch becomes the head, so the fields always
        // describe the batch being uploaded.
        Intent head = batchIntents.get(count);
        infoList = (ArrayList<String>) head.getSerializableExtra(UPLoadPicServiceINFO);
        from = head.getIntExtra(UPLoadPicFrom,0);
        mFromId = head.getStringExtra(UpLoadPicFromID);
        iserror = head.getBooleanExtra(UpLoadPicFromError,false);
        // ImageUploadUtils receives the head batch, and its callback is set right after
        // construction.
        if (imageUploadItems.get(count) != null)
            new ImageUploadUtils(mContext, imageUploadItems.get(count),true).setmOnCallBack(uploadUtilsListener);
    }

    private void postImage(ArrayList<AvaterData> datas) throws JSONException {
        Log.e("bkup", datas.size() + "relist");
        // Example: infoList ["Sunset", "Beach", "sky"] gives title Sunset, position Beach and tag
        // sky on every JSON object of the batch.
        title = infoList.get(0);
        position = infoList.get(1);
        tag = infoList.get(2);
        // albumId 0 and open 1 are fixed for all three destinations.
        String json = listToJson(0, 1, position, tag, title, datas);
        if (from ==1) {         //活动图片上传
            uploadActivityImage(json);
        }else if (from == 2){
            uploadTopicImage(json);
        }else if (from == 0) {        //圈子
            uploadCircleImage(json);
        }
    }


    /**
     * Builds one JSON object per uploaded image and repeats the shared album and text fields in
     * each. Height and width are sent as strings; size, lat and lon keep their field types. A null
     * list yields "[]". An error from put stops the loop and returns the objects added before the
     * failing one.
     */
    private String listToJson(int albumId, int open, String position, String tag, String title, ArrayList<AvaterData> datas) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        try {
            if (datas != null) {
                for (AvaterData data : datas) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("albumId", albumId);
                    jsonObject.put("open", open);
                    jsonObject.put("position", position);
                    jsonObject.put("tag", tag);
                    jsonObject.put("title", title);
                    jsonObject.put("height", data.height + "");
                    jsonObject.put("width", data.width + "");
                    jsonObject.put("md5", data.md5);
                    jsonObject.put("url", data.url);
                    jsonObject.put("size", data.size);
                    jsonObject.put("lat", data.latitude);
                    jsonObject.put("lon", data.longitude);
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return jsonArray.toString();
    }


    /**
     * 圈子发单图
     */
    private void uploadCircleImage(String json) {
        // Every path below reads the head batch; it is dequeued after a parsed response, an error
        // or a failed request, and the next batch then starts.
        CircleManager.getInstall(mContext).releasePicture(json, new OnAsyncHttpResultListener() {
            @Override
            public void onCache(int code, String msg) {
            }

            @Override
            public void onSuccess(String json) {
                // The HUD is dismissed before parsing, so it closes whatever the response body
                // holds.
                SVProgressHUD.dismiss(mContext);

                // serializeNulls affects only serialization; this Gson instance is used only to
                // parse.
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    // A parse error or any exception in the handling below lands in the catch,
                    // which dequeues the batch and starts the next one.
                    NewAssertUploadResult result = gson.fromJson(json,NewAssertUploadResult.class);
                    if (result != null){

                        // When success is false, nothing is removed; the batch still leaves the queue.
                        if (result.success) {
                            // The first item's sdtime is the timestamp that identifies the batch's
                            // stored draft, which is matched against each entry's sdcount.
                            ArrayList<ImageUploadItem> uploadItems = imageUploadItems.get(count);
                            if (iserror){
                                ArrayList<CircleListData> circleList= ErrorUpPic.getCicleWriteObject(mContext).getSdCiclelist();
                                // With actionId 0 the matching stored entries are deleted;
                                // otherwise they receive the server id and image ids.
                                if (result.data.actionId == 0){
                                    for (int i = 0; i < circleList.size();i++){
                                        if (circleList.get(i).sdcount == uploadItems.get(0).sdtime){          //用sdcount 对应tiemstamp
                                            // i-- makes the loop recheck index i, which now holds
                                            // the element that shifted down after the removal.
                                            circleList.remove(i--);
                                        }
                                    }
                                    ErrorUpPic.getCicleWriteObject(mContext).setSdCiclelist(circleList);

                                }else {

                                    for (int i = 0; i < circleList.size();i++){
                                        if (circleList.get(i).sdcount == uploadItems.get(0).sdtime){          //用sdcount 对应tiemstamp
                                            circleList.get(i).id = result.data.actionId;
                                            // Server ids and tags are copied by position: the j-th
                                            // returned image goes onto the j-th stored comment
                                            // entry. A shorter stored list throws an exception,
                                            // which lands in the catch.
                                            for (int j = 0; j < result.data.imageUserList.size(); j++) {
                                                circleList.get(i).getCircleCommentContentDatas().get(j).id = result.data.imageUserList.get(j).id;
                                                circleList.get(i).getCircleCommentContentDatas().get(j).tag = result.data.imageUserList.get(j).tag;
                                            }
                                        }
                                    }
                                    // Broadcasts the updated list under action #00UP with extra
                                    // #UPITEM so that receivers can refresh.
                                    Intent intent = new Intent("#00UP");
                                    intent.putExtra("#UPITEM",circleList);
                                    mContext.sendBroadcast(intent);

                                    ErrorUpPic.getCicleWriteObject(mContext).setSdCiclelist(circleList);
                                }

                            }else {


                            // For a normal post, the draft list lives in CicleWriteObject.
                            ArrayList<CircleListData> circleList= CicleWriteObject.getCicleWriteObject(mContext).getSdCiclelist();
                            if (result.data.actionId == 0){
                                for (int i = 0; i < circleList.size();i++){
                                    if (circleList.get(i).sdcount == uploadItems.get(0).sdtime){          //用sdcount 对应tiemstamp
                                        circleList.remove(i--);
                                    }
                                }
                                CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(circleList);

                            }else {

                                for (int i = 0; i < circleList.size();i++){
                                    if (circleList.get(i).sdcount == uploadItems.get(0).sdtime){          //用sdcount 对应tiemstamp
                                        circleList.get(i).id = result.data.actionId;
                                        for (int j = 0; j < result.data.imageUserList.size(); j++) {
                                            circleList.get(i).getCircleCommentContentDatas().get(j).id = result.data.imageUserList.get(j).id;
                                            circleList.get(i).getCircleCommentContentDatas().get(j).tag = result.data.imageUserList.get(j).tag;
                                        }
                                    }
                                }
                                CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(circleList);
                                Intent intent = new Intent("#00UP");
                                intent.putExtra("#UPITEM",circleList);
                                mContext.sendBroadcast(intent);
                            }
                        }
                        }

                        startNextBatch();
                    }else {         //返回结果为空，删除本地SD卡的存储
                        // A null result, as Gson returns for an empty body, deletes the draft from
                        // CicleWriteObject whatever the value of iserror.
                        ArrayList<ImageUploadItem> uploadItems = imageUploadItems.get(count);
                        ArrayList<CircleListData> circleList= CicleWriteObject.getCicleWriteObject(mContext).getSdCiclelist();
                        for (int i = 0; i < circleList.size();i++){
                            if (circleList.get(i).sdcount == uploadItems.get(0).sdtime){          //用sdcount 对应tiemstamp
                                circleList.remove(i--);
                            }
                        }
                        CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(circleList);
                        startNextBatch();
                    }







                }catch (Exception e){
                    e.printStackTrace();
                    if (imageUploadItems.size() > 0) {
                        startNextBatch();
                    }
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the HUD is dismissed and the batch leaves the queue so that the next
                // one starts.
                SVProgressHUD.dismiss(mContext);
                if (imageUploadItems.size() > 0) {
                    startNextBatch();
                }
            }
        });
    }


    /**
     * 活动上传图片
     */
    private void uploadActivityImage(String json) {
        long activityId = 0;
        try {
            // A null or non-numeric mFromId makes parseLong throw, and the method returns without
            // posting.
            activityId = Long.parseLong(mFromId);     //获取活动的id;
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        // The listener updates the stored ActivityImageInfo entries that match the head batch's
        // first sdtime.
        ActivityService.getInstall(mContext).saveActivityImage(activityId, json, new OnAsyncResultListener<ActivityUploadPictureResult>() {
            @Override
            public void onCache(int code, ActivityUploadPictureResult result) {

            }

            // Sets the server imageId on the local entry whose sdtime matches, then dequeues the
            // head and starts the next batch.
            @Override
            public void onSuccess(ActivityUploadPictureResult result) {         //上传成功，存储sd
                ArrayList<ImageUploadItem> uploadItems = imageUploadItems.get(count);
                ArrayList<ActivityImageInfo> infos= ActivityWriteObject.getActivityWriteObject(mContext).getSdActivitylist();

                for (int i = 0; i < infos.size();i++){
                    if (infos.get(i).sdtime == uploadItems.get(0).sdtime){
                        infos.get(i).imageId = result.data.imageId;
                    }
                }
                ActivityWriteObject.getActivityWriteObject(mContext).setSdActivitylist(infos);
                startNextBatch();

            }

            @Override
            public void onFailure(int code, String msg) {       //上传失败，移除sd的存储
                // Matching uses the same sdtime as on success; i-- compensates for the shift after
                // each removal.
                ArrayList<ImageUploadItem> uploadItems = imageUploadItems.get(count);
                ArrayList<ActivityImageInfo> infos= ActivityWriteObject.getActivityWriteObject(mContext).getSdActivitylist();
                for (int i = 0; i < infos.size();i++){
                    if (infos.get(i).sdtime == uploadItems.get(0).sdtime){
                        infos.remove(i--);
                    }
                }
                ActivityWriteObject.getActivityWriteObject(mContext).setSdActivitylist(infos);
                startNextBatch();
            }
        });

    }


    /**
     * 主题活动上传图片
     */
    private void uploadTopicImage(String json) {
        long topicId = 0;
        try {
            // The id is parsed the same way as in uploadActivityImage, then the JSON is sent to
            // saveTopicImage.
            topicId = Long.parseLong(mFromId);     //获取活动的id;
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        ActivityService.getInstall(mContext).saveTopicImage(topicId, json, new OnAsyncResultListener<ActivityUploadPictureResult>() {
            @Override
            public void onCache(int code, ActivityUploadPictureResult result) {

            }

            @Override
            public void onSuccess(ActivityUploadPictureResult result) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }






    /**
     * Closes the album picker if its static instance is set, then sends the success broadcast for
     * the given upload kind.
     */
    private void releaseSuccess(UpLoadPictureActivity.ResultEnum from) {
        if (LocalAlbumActivity.instance != null) {
            LocalAlbumActivity.instance.finish();
        }

        switch (from) {
            case CIRCLEUPLOAD:
                sendUploadPicutreBroast();
                break;
            case ACTIVITYUPLOAD:
                sendActivityUploadPicutreBroast();
                break;
            case TOPICUPLOAD:
                sendTopicUploadPicutreBroast();
                break;
        }

    }

    private void sendActivityUploadPicutreBroast() {
        Intent intent = new Intent();
        intent.setAction("com.galnerex.UPLOADActivityPICTURESUCCESS");
        mContext.sendBroadcast(intent);
    }

    private void sendTopicUploadPicutreBroast() {
        Intent intent = new Intent();
        intent.setAction("com.galnerex.UPLOADTopicPICTURESUCCESS");
        mContext.sendBroadcast(intent);
    }

    /**
     * The circle success broadcast carries ISSHOWWINDOW true and Selection 0 for its receiver.
     */
    private void sendUploadPicutreBroast() {
        Intent intent = new Intent();
        intent.putExtra("ISSHOWWINDOW", true);
        intent.putExtra("Selection", 0);
        intent.setAction("com.quanjign.UPLOADPICTURESUCCESS");
        mContext.sendBroadcast(intent);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Used only as a started service; onBind returns null, so it offers no binding.
        return null;
    }
}
