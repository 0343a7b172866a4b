/* Stand-in for the qupai video SDK (not served): makes the scene description of a slide show. */
package com.duanqu.qupai.scene;

import com.duanqu.qupai.bean.PhotoModule;

import java.util.List;

public interface SceneLoader {
	String load(int w, int h, List<PhotoModule> photoModules);

	String getTitle();
}
