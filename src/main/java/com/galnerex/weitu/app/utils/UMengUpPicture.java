/*
 * Holds a static day field, a day-difference helper and an upload check that returns true.
 */
package com.galnerex.weitu.app.utils;

import android.content.Context;

/**
 * 友盟图片上传
 */
public class UMengUpPicture {



    public static int limitdate;

    /**
     * 计算距给定时间已过去的天数
     */
    public static long limitDATE(long l){

        // Integer division truncates; a timestamp 259,200,000 ms ago gives 259200 s, which is 3
        // days, and a future timestamp gives a negative count.
        long i=(System.currentTimeMillis()-l)/1000/86400;

        return i;
    }

    /**
     * 是否上传图片
     */
    public static  boolean UMupLoadPic(Context context){
        return true;
    }
}
