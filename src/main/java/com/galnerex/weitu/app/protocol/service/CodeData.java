package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;

/**
 * Status fields of every server reply: code (0 success, negative for ticket problems), msg and
 * success. Results extend it and add their payload as data.
 */
public class CodeData implements Serializable {
	public int code;
	public String msg;
	public boolean success;
}
