package com.hyphenate.easeui.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The stored prompts of one user ("qj" + user id), with the unread count and read status
 * (0 unread, 1 read). Two conversations are equal when they belong to the same user.
 */
public class DbMessageConversation implements Serializable {
    private String userId;
    private ArrayList<DbMessageDemo> map;
    private int status;
    private int count;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<DbMessageDemo> getMap() {
        return map;
    }

    public void setMap(ArrayList<DbMessageDemo> map) {
        this.map = map;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DbMessageConversation that = (DbMessageConversation) o;
        return userId != null ? userId.equals(that.userId) : that.userId == null;
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }
}
