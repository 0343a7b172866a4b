package com.galnerex.weitu.app.ui.common;

/**
 * Handles a tap on an item of a list; returns true when it was handled.
 */
public interface MWTItemClickHandler {
	boolean handleItemClick(Object item);
}
