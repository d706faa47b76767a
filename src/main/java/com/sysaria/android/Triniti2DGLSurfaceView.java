package com.sysaria.android;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * GL view base of the viewer: the platform's GLSurfaceView runs the GL thread and the renderer.
 */
public class Triniti2DGLSurfaceView extends GLSurfaceView
{
    /**
     * Renderer driven by the GL thread: surface created, surface changed and one call a frame.
     */
    public interface Renderer extends GLSurfaceView.Renderer
    {
    }

    /**
     * Sets no renderer. GLSurfaceView needs setRenderer called once, before the view is attached
     * to a window.
     */
    public Triniti2DGLSurfaceView(Context context)
    {
        super(context);
    }
}
