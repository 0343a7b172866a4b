package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The event list, under the key Game.
 */
public class EventResult implements Serializable {
	public ArrayList<EventData> Game;
}
