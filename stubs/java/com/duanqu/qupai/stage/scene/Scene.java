/* Stand-in for the qupai video SDK (not served): a stage scene: its size, timing and root node. */
package com.duanqu.qupai.stage.scene;

public class Scene {
	public int width;
	public int height;
	public int duration;
	public int timeScale;
	public int timeStep;
	public Node root;

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}
}
