/*
 * Carries a list of PicCategoryData entries on top of the fields inherited from CodeData, and is
 * Serializable.
 */
package com.galnerex.weitu.app.protocol.service;

import com.galnerex.weitu.app.protocol.PicCategoryData;

import java.io.Serializable;
import java.util.List;

public class PicCategoryResult extends CodeData implements Serializable {

    public List<PicCategoryData> data;

}
