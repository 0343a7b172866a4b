/*
 * Holds the settings of one filter: ids of a vertex and a fragment shader, ids of four texture
 * images (light, dark, channel and mask), plus a name, tag, integer filter type and bitmap. Values
 * come in through one of the two constructors and are read back by getters. The six ids and the
 * filter type also have setters, but name, tag and bitmap can only be set by the ten-argument
 * constructor.
 */
package com.eltanex.cameralib.gl;

import android.graphics.Bitmap;

/**
 * 实体类，用于储存shader对应id
 * */

public class ShaderString {

    /**
     * 顶点渲染器id
     */
    private String vtexShaderId;
    /**
     * 片元渲染器id
     */
    private String ftexShaderId;
    /**
     * 明亮texture图id
     */
    private String lightResourceId;
    /**
     * 黑暗texture图id
     */
    private String darkResourceId;
    /**
     * 描述rgb变化的texture图id
     */
    private String channelResourceId;
    /**
     * mask效果图id
     */
    private String maskResourceId;

    private String name;

    private String tag;

    /**
     * Integer filter type; the six-argument constructor never assigns it, so it stays 0 there
     * unless setFilterType is called.
     */
    private int filterType;

    /**
     * Bitmap handed in by the ten-argument constructor; the field keeps the same reference the
     * caller passed, and getBitmap returns that reference.
     */
    private Bitmap bitmap;

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Sets only the shader and texture ids; name, tag and bitmap stay null and filterType stays 0,
     * so callers of getName, getTag or getBitmap must allow for null.
     */
    public ShaderString(String vtexShaderId, String ftexShaderId, String lightResourceId, String darkResourceId, String channelResourceId, String maskResourceId) {
        this.vtexShaderId = vtexShaderId;
        this.ftexShaderId = ftexShaderId;
        this.lightResourceId = lightResourceId;
        this.darkResourceId = darkResourceId;
        this.channelResourceId = channelResourceId;
        this.maskResourceId = maskResourceId;
    }

    /**
     * Full constructor and the only way to give name, bitmap and tag a value, since those three
     * fields have no setters.
     */
    public ShaderString(String vtexShaderId, String ftexShaderId, String lightResourceId, String darkResourceId, String channelResourceId, String maskResourceId, String name, Bitmap bitmap, String tag, int filterType) {
        this.vtexShaderId = vtexShaderId;
        this.ftexShaderId = ftexShaderId;
        this.lightResourceId = lightResourceId;
        this.darkResourceId = darkResourceId;
        this.channelResourceId = channelResourceId;
        this.maskResourceId = maskResourceId;
        this.name = name;
        this.bitmap = bitmap;
        this.tag = tag;
        this.filterType = filterType;
    }
    public String getMaskResourceId() {
        return maskResourceId;
    }

    public void setMaskResourceId(String maskResourceId) {
        this.maskResourceId = maskResourceId;
    }

    public String getLightResourceId() {
        return lightResourceId;
    }

    public void setLightResourceId(String lightResourceId) {
        this.lightResourceId = lightResourceId;
    }

    public String getDarkResourceId() {
        return darkResourceId;
    }

    public void setDarkResourceId(String darkResourceId) {
        this.darkResourceId = darkResourceId;
    }

    public String getChannelResourceId() {
        return channelResourceId;
    }

    public void setChannelResourceId(String channelResourceId) {
        this.channelResourceId = channelResourceId;
    }

    public String getVtexShaderId() {
        return vtexShaderId;
    }

    public void setVtexShaderId(String vtexShaderId) {
        this.vtexShaderId = vtexShaderId;
    }

    public String getFtexShaderId() {
        return ftexShaderId;
    }

    public void setFtexShaderId(String ftexShaderId) {
        this.ftexShaderId = ftexShaderId;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTag() {
        return tag;
    }
}
