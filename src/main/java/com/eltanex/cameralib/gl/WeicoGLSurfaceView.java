/*
 * A GLSurfaceView that draws a bitmap through a PhotoShaderRenderer, using an OpenGL ES 2 context
 * and an RGBA_8888 surface. Both constructors set up the surface the same way and differ only in
 * the shader: the first fetches the one named normal from ShaderManager, the second takes it from
 * the caller. Frames are drawn only when requested. A screenshot is taken by raising the
 * renderer's screenshot flag and then calling its getScreenShort.
 */
package com.eltanex.cameralib.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public class WeicoGLSurfaceView extends GLSurfaceView {

    private static final String TAG = "WeicoGLSurfaceView";
    private Context context;
    private ShaderRenderer renderer;

    public WeicoGLSurfaceView(Context context, Bitmap bitmap) {
        super(context);
        this.context = context;
        //设置opengl版本
        setEGLContextClientVersion(2);
        //设置GLSurfaceView背景透明
        getHolder().setFormat(PixelFormat.RGBA_8888);
        // Red, green, blue and alpha of 8 bits each, a 16-bit depth buffer and no stencil;
        // GLSurfaceView needs this before setRenderer.
        setEGLConfigChooser(8,8,8,8,16,0);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);

        ShaderString shaderString = ShaderManager.getShaderManager(context).getShader("normal");
        //设置渲染器
        ShaderRenderer renderer = new PhotoShaderRenderer(context, shaderString, bitmap);
        renderer.screenshot = false;
        // setRenderer starts the GL thread, so the version and config calls must come before it
        // and setRenderMode after it.
        setRenderer(renderer);
        //设置渲染模式为按需处理
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);

        this.renderer = renderer;
        // Asks for the first frame, because in when-dirty mode nothing is drawn until a render is
        // requested.
        this.requestRender();
    }


    public WeicoGLSurfaceView(Context context, ShaderString shaderString, Bitmap bitmap) {
        super(context);
        this.context = context;
        //设置opengl版本
        setEGLContextClientVersion(2);
        //设置GLSurfaceView背景透明
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setEGLConfigChooser(8,8,8,8,16,0);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
        //设置渲染器
        ShaderRenderer renderer = new PhotoShaderRenderer(context, shaderString, bitmap);
        renderer.screenshot = false;
        setRenderer(renderer);
        //设置渲染模式为按需处理
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);

        this.renderer = renderer;
        this.requestRender();
    }



    /**
     * 切换滤镜效果
     * @param shaderString
     */
    public void changeShader(ShaderString shaderString, Bitmap bitmap){
        setRenderer(new PhotoShaderRenderer(context, shaderString, bitmap));
        this.requestRender();
    }

    public Bitmap createBitmapFromGLSurface(){
        // Sets the flag on the renderer that the constructor stored, then returns whatever
        // getScreenShort gives back.
        renderer.screenshot = true;
        return renderer.getScreenShort();
    }
}
