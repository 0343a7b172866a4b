/*
 * Holds one pushed message entirely as strings, so its time and its data field arrive here as raw
 * text.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class PushMessageResult implements Serializable{
    public String dataId;
    public String dataType;
    public String act;
    public String actTime;
    public String content;
    public String data;
}
