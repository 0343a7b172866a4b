/* Stand-in for the qupai video SDK (not served): thread helpers. */
package com.duanqu.qupai.utils;

public class ThreadUtil {
	/** Waits on the monitor the caller holds; an interrupt ends the wait. */
	public static void wait(Object lock) {
		try {
			lock.wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
