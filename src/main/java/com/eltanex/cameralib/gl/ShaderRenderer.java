package com.eltanex.cameralib.gl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染器基类：记录视图大小，screenshot为true时绘制后读回画面
 */
public abstract class ShaderRenderer implements GLSurfaceView.Renderer {

    public boolean screenshot;
    protected int width;
    protected int height;
    private Bitmap mScreenShot;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        draw();
        if (screenshot && width > 0 && height > 0) {
            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            // GL reads the bottom row first: the rows are turned over to stand upright
            Matrix flip = new Matrix();
            flip.preScale(1, -1);
            mScreenShot = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
        }
    }

    protected abstract void draw();

    /** 最近一次读回的画面，未读回时为null */
    public Bitmap getScreenShort() {
        return mScreenShot;
    }
}
