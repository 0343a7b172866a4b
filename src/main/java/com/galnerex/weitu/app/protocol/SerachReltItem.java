/*
 * Holds one user entry: id, avatar, nickName and an integer gender.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class SerachReltItem implements Serializable{
    public long id;
    public String avatar;
    public String nickName;
    public int gender;
}
