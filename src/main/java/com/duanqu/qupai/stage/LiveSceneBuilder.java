/*
 * Assembles a live camera Scene whose root is either the plain camera image or that image wrapped
 * by a skin beautifier, then serializes it through JSONSupport. The camera view is made a child of
 * the beautifier once in the constructor, so the active flag only decides which node buildScene
 * sets as root. Every build returns and mutates the same Scene instance rather than a new one.
 */
package com.duanqu.qupai.stage;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.duanqu.qupai.json.JSONSupport;
import com.duanqu.qupai.stage.resource.SkinBeatifier;
import com.duanqu.qupai.stage.scene.ImageView;
import com.duanqu.qupai.stage.scene.Scene;
import com.duanqu.qupai.stage.scene.SkinBeautifierView;

public class LiveSceneBuilder {

	private final Scene _Scene = new Scene();
	
	private final ImageView _CameraView = new ImageView();
	private final SkinBeautifierView _SkinBeautifier = new SkinBeautifierView();
	
	private final JSONSupport _JSON;
	
	private boolean _SkinBeautifierActive = false;
	
	public LiveSceneBuilder(JSONSupport json) {
		_JSON = json;
		_SkinBeautifier.addChild(_CameraView);
		_Scene.duration		= 0;
		_Scene.timeScale	= 10;
		_Scene.timeStep		= 1;
		SkinBeatifier beatify = new SkinBeatifier();
		beatify.radius = 60;
		beatify.sigma = 10f;
		setSkinBeautifier(beatify);
	}
	
	public LiveSceneBuilder setCameraInput(String id) {
		_CameraView.src = id;
		return this;
	}
	
	public void setCameraCrop(int width, int height, Rect cropRect) {
		_CameraView.setSize(width, height);
		Matrix m = new Matrix();
		// Translating by the negative crop origin moves the crop rectangle's top-left corner to
		// the origin; a crop starting at (40, 120) is shifted by (-40, -120).
		m.setTranslate(- cropRect.left, - cropRect.top);
		_CameraView.transform = SceneFactory.getTransform(m);
	}
	
	
	public LiveSceneBuilder setSkinBeautifierActive(boolean b) {
		_SkinBeautifierActive = b;
		return this;
	}
	
	public LiveSceneBuilder setSkinBeautifier(SkinBeatifier beatify) {
		_SkinBeautifier.configure(beatify);
		return this;
	}
	
	
	public LiveSceneBuilder setOutputSize(int width, int height) {
		_Scene.setSize(width, height);
		_SkinBeautifier.setLayerSize(width, height);
		_SkinBeautifier.setSize(width, height);
		return this;
	}
	
	public Scene buildScene() {
		_Scene.root = _SkinBeautifierActive? _SkinBeautifier: _CameraView;
		// The beautifier is updated on every build, whether or not it is the root.
		_SkinBeautifier.update();
		return _Scene;
	}
	
	
	public String build() {
		Scene scn = buildScene();
		try {
			return _JSON.writeValue(scn);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
	

	

	
}
