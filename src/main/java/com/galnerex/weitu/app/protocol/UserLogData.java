/*
 * Holds one log record: an id, a userId, an integer type, an amount, a creation time and a note.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class UserLogData implements Serializable {
    public int id;
    public int userId; // 用户ID
    public int type;
    public int amount;//该条记录说涉及到的钱数
    public long creatTime; //时间
    public String note;

}
