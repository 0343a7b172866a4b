/*
 * Plain field holder for one promote action: a title, a content picture and text, a background, a
 * button with its type and text, a link URL and a showAction string.
 */
package com.galnerex.weitu.app.protocol;

/**
 * 沸点
 */
public class PromoteActionData {
    public int id;
    public String title;
    public int buttonType;
    public String linkUrl;
    public String contentPic;
    public String contentText;
    public String buttonText;
    public String bgPic;
    public String showAction;

}
