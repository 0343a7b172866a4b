/* Stand-in for the umeng social SDK (not served): the share session handed back to post listeners. */
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
