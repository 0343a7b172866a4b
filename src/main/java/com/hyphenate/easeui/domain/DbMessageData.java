/*
 * Serializable wrapper that holds a list of DbMessageConversation records; the getter returns the
 * stored list itself, or null until it is set.
 */
package com.hyphenate.easeui.domain;

import java.io.Serializable;
import java.util.List;

public class DbMessageData implements Serializable {
    private List<DbMessageConversation> conversation;

    public List<DbMessageConversation> getConversation() {
        return conversation;
    }

    public void setConversation(List<DbMessageConversation> conversation) {
        this.conversation = conversation;
    }
}
