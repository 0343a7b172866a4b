/*
 * Pairs a chat-library conversation with a stored DbMessageConversation, an optional DbMessageDemo
 * prompt record and an int souce.
 */
package com.hyphenate.easeui.domain;

import com.hyphenate.chat.EMConversation;

import java.io.Serializable;

public class MyEMConversation implements Serializable{
    public EMConversation emMessage;
    private DbMessageDemo promptData;

    public DbMessageDemo getPromptData() {
        return promptData;
    }

    public void setPromptData(DbMessageDemo promptData) {
        this.promptData = promptData;
    }

    public DbMessageConversation dbMessageConversation;
    public int souce;
}
