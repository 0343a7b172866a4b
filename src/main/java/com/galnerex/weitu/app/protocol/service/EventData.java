package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;

/**
 * One event (game) entry.
 */
public class EventData implements Serializable {
	public String GameId;
	public String GameTitle;
	public String GameCover;
}
