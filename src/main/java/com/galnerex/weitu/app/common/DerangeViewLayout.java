package com.galnerex.weitu.app.common;

/**
 * Box of one child in pixels. x and y become the left and top margins.
 */
public class DerangeViewLayout {
	public int height;
	public int width;
	public int y;
	public int x;

	/**
	 * Argument order is height, width, y, x.
	 */
	public DerangeViewLayout(int height, int width, int y, int x) {
		super();
		this.height = height;
		this.width = width;
		this.x = x;
		this.y = y;
	}
}
