/* Stand-in for the qupai video SDK (not served): base of objects backed by a native handle. The native side (ffmpeg, GL)
 * is a renderer and is not rebuilt: the handle is set by native code, so here it stays 0. */
package com.duanqu.qupai.jni;

public abstract class ANativeObject {
	protected long _nativeObject;

	/** True while the native side holds an initialised object. */
	public boolean initCheck() {
		return _nativeObject != 0;
	}
}
