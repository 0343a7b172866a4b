/* Stand-in for the qupai video SDK (not served): a scene node that shows an image or camera input. */
package com.duanqu.qupai.stage.scene;

public class ImageView extends Node {
	public String src;
}
