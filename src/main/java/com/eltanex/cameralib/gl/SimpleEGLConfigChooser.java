/*
 * Passes the sizes 5, 6, 5, 0, a fifth value of 16 or 0, and 0 to the parent chooser.
 */
package com.eltanex.cameralib.gl;

public class SimpleEGLConfigChooser extends ComponentSizeChooser {

    /**
     *  构造函数
     * @param withDepthBuffer	是否创建深度缓冲区
     */
    public SimpleEGLConfigChooser(boolean withDepthBuffer) {
        super(5, 6, 5, 0, withDepthBuffer ? 16 : 0, 0);
    }

}
