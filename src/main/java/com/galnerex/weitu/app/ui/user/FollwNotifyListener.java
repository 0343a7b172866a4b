/*
 * Callback contract with one no-argument method, OnNotify.
 */
package com.galnerex.weitu.app.ui.user;

public interface FollwNotifyListener {

    public void OnNotify();

}
