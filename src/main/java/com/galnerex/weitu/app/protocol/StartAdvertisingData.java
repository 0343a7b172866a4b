/*
 * Describes one advertising entry by position, image, page, link type and data, order, texts and
 * sys; linkData starts as "" and both AdvText objects start as new instances, so none of them is
 * null unless replaced.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.AdvText2Data;

public class StartAdvertisingData {
    public long id;
    public String position;
    public String imageUrl;
    public String page;
    public int linkDataType;
    public String linkData =  "";
    public int orders;
    public String text1;
    public String text2;
    public String sys;
    public AdvText1Data advText1Data = new AdvText1Data();
    public AdvText2Data advText2Data = new AdvText2Data();

}
