/*
 * Serializable holder of five per-user integer counts, each zero until set.
 */
package com.galnerex.weitu.app.db.demo;

import java.io.Serializable;

public class RcAmount implements Serializable {
    public int fans;
    public int follow;
    public int like;
    public int collect;
    public int upload;
}
