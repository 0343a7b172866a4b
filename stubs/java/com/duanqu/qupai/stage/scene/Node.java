/* Stand-in for the qupai video SDK (not served): a node of a stage scene. */
package com.duanqu.qupai.stage.scene;

import java.util.ArrayList;
import java.util.List;

public class Node {
	public int width;
	public int height;
	public float[] transform;
	public List<Node> children;

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public void addChild(Node child) {
		if (children == null) {
			children = new ArrayList<Node>();
		}
		children.add(child);
	}
}
