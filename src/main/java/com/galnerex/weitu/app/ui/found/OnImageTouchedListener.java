/*
 * Callback interface with a single no-argument notification for image touches.
 */
package com.galnerex.weitu.app.ui.found;

public interface OnImageTouchedListener {
    void onImageTouched();
}
