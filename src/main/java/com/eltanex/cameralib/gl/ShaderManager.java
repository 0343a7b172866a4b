package com.eltanex.cameralib.gl;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 滤镜shader管理：按名称取ShaderString，按id取shader源码
 */
public class ShaderManager {

    private static ShaderManager sShaderManager;

    private final Map<String, ShaderString> mShaders = new HashMap<String, ShaderString>();
    private final Map<String, String> mSources = new HashMap<String, String>();

    public static synchronized ShaderManager getShaderManager(Context context) {
        if (sShaderManager == null) {
            sShaderManager = new ShaderManager();
        }
        return sShaderManager;
    }

    private ShaderManager() {
        mSources.put("normal_v", "attribute vec4 aPosition;\n"
                + "attribute vec2 aTexCoord;\n"
                + "varying vec2 vTexCoord;\n"
                + "void main() {\n"
                + "  gl_Position = aPosition;\n"
                + "  vTexCoord = aTexCoord;\n"
                + "}\n");
        mSources.put("normal_f", "precision mediump float;\n"
                + "uniform sampler2D sTexture;\n"
                + "varying vec2 vTexCoord;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                + "}\n");
        mShaders.put("normal", new ShaderString("normal_v", "normal_f", null, null, null, null));
    }

    public ShaderString getShader(String name) {
        return mShaders.get(name);
    }

    public String getSource(String id) {
        return mSources.get(id);
    }
}
