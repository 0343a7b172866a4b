/*
 * Holds five integer counters: follow, fans, upload, like and collect.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class RcAmount implements Serializable {
    public int follow;
    public int fans;
    public int upload;
    public int like;
    public int collect;
}
