package com.zalmevik.domain;

/**
 * Plain data holder. Fields are set directly and are not checked.
 */
public class VideoEntity {
    public int ID;
    public String title;//视频名称
    public int size;//视频大小
    public String filePath;//视频文件路径
    public int duration;//视频播放时长
}
