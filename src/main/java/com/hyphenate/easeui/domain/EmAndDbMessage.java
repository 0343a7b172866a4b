/*
 * Bundles a chat-library EMMessage with a DbMessageDemo record and an int souce.
 */
package com.hyphenate.easeui.domain;

import com.hyphenate.chat.EMMessage;

import java.io.Serializable;

public class EmAndDbMessage implements Serializable {

    public EMMessage message;

    public DbMessageDemo dbMessage;

    public int souce;

}
