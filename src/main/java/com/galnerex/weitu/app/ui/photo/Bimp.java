package com.galnerex.weitu.app.ui.photo;

import java.util.ArrayList;

/**
 * The pictures picked or taken for the next upload, shared between the screens.
 */
public class Bimp {

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
