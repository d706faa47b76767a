/*
 * Bridges the GL surface to a native 2D viewer. It fits a 3:2 viewport inside the surface, scales
 * touches into a fixed 480x320 space, and forwards init, render, quit, pause and resume calls.
 */
package com.sysaria.android;

import android.content.Context;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class Triniti2DViewerRenderer implements Triniti2DGLSurfaceView.Renderer
{
	Context context = null;
	/**
	 * The 480x320 defaults hold until onSurfaceChanged supplies the real size.
	 */
	int width = 480;
	int height = 320;
	int woffset = 0;
	int hoffset = 0;
	/**
	 * The gap above the viewport in top-down touch coordinates; it differs from hoffset, which GL
	 * measures from the bottom.
	 */
	int htouchoffset = 0;
	int realwidth = 0;
	int realheight = 0;

	public Triniti2DViewerRenderer(Context context)
    {
		this.context = context;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }
    
    public void SetPaths(String apkFilePath, String saveSdPath)
    {
    	T2DViewerInit(apkFilePath, saveSdPath);
    }
    
    public void onSurfaceChanged(GL10 gl, int w, int h) {
    	width = w;
    	height = h;
    	T2DMViewerResize(w,h);
        // Fit a 3:2 viewport inside the surface
        if(h/2*3<w)
        {
        	// For example, an 800x480 surface gives h/2*3 = 720 < 800, so the viewport is 720x480
        	// with woffset 40.
        	woffset = (w-h/2*3)/2;
        	hoffset = 0;
        	htouchoffset = 0;
        	realheight = h;
        	realwidth = realheight/2*3;
        }
        else if(h/2*3>w)
        {
        	// For example, a 480x800 surface gives woffset 0, realheight 320, hoffset (800 - 320)
        	// / 2 = 240 and htouchoffset 240.
        	woffset = w%3;
        	hoffset = (h-(w-woffset)*2/3)/2;
        	htouchoffset =h-(w-woffset)*2/3-hoffset;
        	realheight = (w-woffset)*2/3;
        	realwidth = realheight/2*3;
        }
        else
        {
        	woffset = 0;
        	hoffset = 0;
        	htouchoffset = 0;
        	realheight = h;
        	realwidth = w;        	
        }
        gl.glViewport(woffset, hoffset, realwidth, realheight);
    }

    public void onDrawFrame(GL10 gl)
    {
        T2DViewerRender();
    }
    
    public void quit()
    {
        T2DViewerDone();
    }
    
    public void touch(int pid,int act,int x,int y)
    {
    	// Native side expects move as 1 and up as 2
    	if(act==MotionEvent.ACTION_MOVE)
    		act = 1;
    	else if(act==MotionEvent.ACTION_UP)
    		act = 2;
        // Touches are mapped into the 480x320 space; for example, with woffset 40 and realwidth
        // 720, x = 400 becomes 360 / 720 * 480 = 240. Down (0) is passed unchanged.
        T2DViewerTouch(pid , act, (int)(((float)(x-woffset)/realwidth*480)), (int)(((float)(y-htouchoffset)/realheight*320)));
    }
    
    public void pause()
    {
    	T2DViewerPause();
    }
    
    public void resume()
    {
    	T2DViewerResume();
    }
    
    /**
     * These methods are implemented in native code and bound through JNI.
     */
    private static native void T2DViewerInit(String apkFilePath, String saveSdPath);
    private static native void T2DMViewerResize(int w, int h);
    private static native void T2DViewerRender();
    private static native void T2DViewerDone();
    private static native void T2DViewerTouch(int pid,int act,int x,int y);
    private static native void T2DViewerPause();
    private static native void T2DViewerResume();
}
