/*
 * Carries one present's fields and turns them into an org.json JSONObject through parseJsonObject,
 * which also writes the isChoose flag.
 */
package com.galnerex.weitu.app.protocol;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Present implements Serializable {
    public int id;
    public long createTime;
    public String name;
    public String bgPic;
    public int qjMoney;
    public int sort;
    public int status;
    public String animation;  //动画地址
    public double animationSeconds;  //动画时长
    public boolean isChoose= false;



    /**
     * Builds a fresh JSONObject on each call; the numeric fields and isChoose are always written,
     * while bgPic, name and animation are skipped when null or empty, so a name of "" leaves no
     * name key.
     */
    public JSONObject parseJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isChoose",isChoose);
            if(!TextUtils.isEmpty(bgPic))
            jsonObject.put("bgPic",bgPic);
            jsonObject.put("createTime",createTime);
            jsonObject.put("id",id);
            if(!TextUtils.isEmpty(name))
                jsonObject.put("name",name);
            jsonObject.put("qjMoney",qjMoney);
            jsonObject.put("sort",sort);
            jsonObject.put("status",status);
            if(!TextUtils.isEmpty(animation))
                jsonObject.put("animation",animation);
            jsonObject.put("animationSeconds",animationSeconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
