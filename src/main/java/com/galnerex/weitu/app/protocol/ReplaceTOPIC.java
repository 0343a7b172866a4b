/*
 * Holds a URL together with a width and a height.
 */
package com.galnerex.weitu.app.protocol;

public class ReplaceTOPIC {
    public int height;
    public String url;
    public int wdith;

    /**
     * Arguments run url, then wdith, then height, so (u, 640, 480) sets wdith to 640 and height to
     * 480.
     */
    public ReplaceTOPIC(String url, int wdith, int height) {
        this.height = height;
        this.url = url;
        this.wdith = wdith;
    }
}
