/*
 * Uploads one video in the background. Each start command reads the file, thumbnail, tags and
 * title from its intent and calls uploadVido. AssertUploadService uploads the file and returns a
 * VideoAndSort. saveVedioUser then joins the tags, builds a one-element JSON array with listToJson
 * and releases it through CircleManager. After a successful release, stored circle entries of type
 * 4 are removed from CicleWriteObject. All fields are overwritten on every start, so a start that
 * arrives while an earlier upload is pending replaces the values that the earlier callbacks read
 * later.
 */
package com.galnerex.weitu.app.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.galnerex.weitu.app.protocol.AssertUploadResult;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.VideoAndSort;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.AssertUploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lcsky.SVProgressHUD;

public class UpLoadVideoSerivce extends Service{
    /**
     * Names this service; the four keys that follow name the start extras.
     */
    public static final String UpLoadVideoSerivce_2 = "com.galnerex.weitu.app.utils.UpLoadVideoSerivce";
    public static final String UpLoadVideoServiceFile = "com.galnerex.weitu.app.utils.UpLoadVideoSerivce.UpLoadVideoServiceFile";
    public static final String UpLoasVideoServiceThumb = "com.galnerex.weitu.app.utils.UpLoadVideoSerivce.UpLoasVideoServiceThumb";
    public static final String UpLoasVideoServiceTags = "com.galnerex.weitu.app.utils.UpLoadVideoSerivce.UpLoasVideoServiceTags";
    public static final String UpLoasVideoServiceTittle = "com.galnerex.weitu.app.utils.UpLoadVideoSerivce.UpLoasVideoServiceTittle";

    /**
     * Video file from the latest start; uploadVido calls getAbsolutePath on it, so this extra must
     * be present.
     */
    private File file2 ;
    /**
     * Upload results that listToJson turns into JSON; the list is cleared before each add, so it
     * holds one entry.
     */
    private ArrayList<VideoAndSort> assertUploadDataArrayList = new ArrayList<>();
    private String videoThumb = "";
    /**
     * Tags from the start intent; saveVedioUser joins them into one space-separated string.
     */
    private ArrayList<String> mlocalTaglist = new ArrayList<>();
    private String tittle = "";

    private Context mContext = this;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        file2 = (File) intent.getSerializableExtra(UpLoadVideoServiceFile);
        videoThumb = intent.getStringExtra(UpLoasVideoServiceThumb);
        mlocalTaglist =  (ArrayList<String>)intent.getSerializableExtra(UpLoasVideoServiceTags);
        tittle = intent.getStringExtra(UpLoasVideoServiceTittle);
        // The upload starts on every start command; nothing queues or cancels an earlier upload.
        uploadVido();

        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
    public void  uploadVido(){
       // The local path and the thumbnail string go to AssertUploadService; onSuccess decides
       // whether the post step runs.
       AssertUploadService.getInstall().uploadVedio(mContext, file2.getAbsolutePath(), videoThumb, new OnAsyncResultListener<VideoAndSort>() {
           @Override
           public void onCache(int code, VideoAndSort result) {

           }

           @Override
           public void onSuccess(VideoAndSort result) {

               if (result != null && result.data != null) {
                   // only this start's video is posted
                   assertUploadDataArrayList.clear();
                   assertUploadDataArrayList.add(result);
                   saveVedioUser();
               }
           }

           @Override
           public void onFailure(int code, String msg) {
               SVProgressHUD.dismiss(mContext);
           }
       });
   }
    private void saveVedioUser() {
        try {
            Integer albumId = 0;
            Integer open = 1;
            String tag = "";
            Iterator<String> it = mlocalTaglist.iterator();
            // Example: tags ["cat", "park"] give "cat park " with a trailing space; an empty list
            // gives "".
            while (it.hasNext()){
                tag+=(it.next()+ " ");      //合并  tag
            }
            // position is null, and JSONObject.put with a null value leaves the key out, so no
            // position field is sent.
            String json = listToJson(albumId, open, null, tag, tittle);
            CircleManager.getInstall(mContext).releaseVodie(json, new OnAsyncResultListener<AssertUploadResult>() {
                @Override
                public void onCache(int code, AssertUploadResult result) {
                    // onCache also removes every stored entry of type 4, the same cleanup as a
                    // successful release.
                    ArrayList<CircleListData> circleList= CicleWriteObject.getCicleWriteObject(mContext).getSdCiclelist();
                    // i-- rechecks the same index after a removal, so adjacent type 4 entries are
                    // all removed.
                    for (int i = 0; i < circleList.size();i++){
                        if (circleList.get(i).type==4){
                            circleList.remove(i);
                            i--;
                        }
                    }
                    CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(circleList);
                }

                @Override
                public void onSuccess(AssertUploadResult result) {
                    // The HUD is dismissed whenever data is non-empty, but the success message is
                    // shown and local type 4 entries are removed only when success is true.
                    if (result != null && result.data != null && result.data.size() > 0){
                        SVProgressHUD.dismiss(mContext);

                        if (result.success) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, "上传成功", 2.0f);
                            ArrayList<CircleListData> circleList= CicleWriteObject.getCicleWriteObject(mContext).getSdCiclelist();
                            for (int i = 0; i < circleList.size();i++){
                                if (circleList.get(i).type==4){
                                    circleList.remove(i);
                                    i--;
                                }
                            }
                            CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(circleList);

                        }

                    }


                }

                @Override
                public void onFailure(int code, String msg) {
                    SVProgressHUD.dismiss(mContext);
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Builds one object per stored VideoAndSort. Width and height are fixed at 480. md5, url and
     * size come from data.file, and thumbnail is data.file1's url. An exception inside the loop is
     * printed, and the array built so far is returned.
     */
    private String listToJson(Integer albumId, Integer open, String position, String tag, String title) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        try {
            if (assertUploadDataArrayList != null) {
                for (VideoAndSort data : assertUploadDataArrayList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("open", open);
                    jsonObject.put("position", position);
                    jsonObject.put("tag", tag);
                    jsonObject.put("title", title);
                    jsonObject.put("height",480);
                    jsonObject.put("width",480);
                    jsonObject.put("md5", data.data.file.md5);
                    jsonObject.put("url", data.data.file.url);
                    jsonObject.put("size", data.data.file.size);
                    jsonObject.put("thumbnail",data.data.file1.url);

                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return jsonArray.toString();
    }
}
