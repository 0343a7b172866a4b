/*
 * Single-method callback that reports a present by its int position.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

public interface OnPresentListener {
    void onPresentListener(int position);
}
