/*
 * Holds two VideoResultFile entries, file and file1.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

/**
 * 视频
 */
public class VideoResult implements Serializable {
    public VideoResultFile file;
    public VideoResultFile file1;
}
