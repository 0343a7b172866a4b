/*
 * Callback through which a photo slot reports the position the user tapped.
 */
package com.galnerex.weitu.app.ui.activity;

public  interface ActivityInfoUplaodPictListener {
    public void onSuccess(int postionId);
}
