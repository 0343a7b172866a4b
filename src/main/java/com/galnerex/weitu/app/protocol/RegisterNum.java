/*
 * Holds a success flag with data and msg strings; it does not extend CodeData.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class RegisterNum  implements Serializable{
    public boolean success;
    public String data;
    public String msg;
}
