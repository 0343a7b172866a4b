/*
 * Holds one gift option with its price, order and animation data, filled field by field from a
 * JSON object. Missing keys fall back to the org.json opt defaults: 0 for numbers, NaN for
 * animationSeconds and an empty string for text.
 */
package com.hyphenate.easeui.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EasePresent implements Serializable{
    public long createTime;
    public int id;
    public String name;
    public int qjMoney;
    public int sort;
    /**
     * Not read from JSON, so parseJsonObject leaves it as it was.
     */
    public boolean isChoose=false;
    // 动画文件链接
    public String animation;
    // 动画总时间
    public double animationSeconds;
    public int status;
    public String bgPic;

    public void parseJsonObject(JSONObject jsonObject){
        // Only a null argument makes the first read throw; the error is printed and no field
        // changes.
        try {
            animationSeconds=jsonObject.optDouble("animationSeconds");
            bgPic=jsonObject.optString("bgPic");
            createTime=jsonObject.optLong("createTime");
            id=jsonObject.optInt("id");
            name=jsonObject.optString("name");
            qjMoney=jsonObject.optInt("qjMoney");
            sort=jsonObject.optInt("sort");
            status=jsonObject.optInt("status");
            animation=jsonObject.optString("animation");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
