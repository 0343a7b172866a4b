package com.galnerex.weitu.app.ui.photo;

/**
 * An album of pictures on the device.
 */
public class ImageBucket {
}
