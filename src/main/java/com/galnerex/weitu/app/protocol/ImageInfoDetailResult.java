/*
 * Response pairing one image's full detail with CodeData status fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class ImageInfoDetailResult extends CodeData implements Serializable {
    public ImageInfoDetailData data;
}
