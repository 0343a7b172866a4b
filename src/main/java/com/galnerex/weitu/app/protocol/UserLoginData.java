/*
 * Holds a ticket string and a userId that is kept as a string.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class UserLoginData  implements Serializable {
	public String ticket ;
	public String userId ;
}
