/*
 * Hosts the viewer renderer and passes asset and save paths, multi-touch input and
 * quit/pause/resume calls on to it.
 */
package com.sysaria.android;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class Triniti2DViewerGLSurfaceView extends Triniti2DGLSurfaceView implements SurfaceHolder.Callback
{
	private Triniti2DViewerRenderer mRenderer;
	
    public Triniti2DViewerGLSurfaceView(Context context){
        super(context);
        mRenderer = new Triniti2DViewerRenderer(context);
        setRenderer(mRenderer);
    }
    
    public void SetPaths(String apkFilePath, String saveSdPath)
    {
    	mRenderer.SetPaths(apkFilePath, saveSdPath);
    }
    
    @Override 
    public boolean onTouchEvent(final MotionEvent event) {
        int action=event.getAction();
        // With ACTION_POINTER_DOWN as 5, a pointer down gives 5 - 5 + 0 = 0, which is ACTION_DOWN,
        // and a pointer up gives 6 - 5 + 0 = 1, which is ACTION_UP.
        int actionCode=action&MotionEvent.ACTION_MASK;
        // Map secondary-pointer down/up onto plain down/up
        if (actionCode>=MotionEvent.ACTION_POINTER_DOWN)
            action=actionCode-MotionEvent.ACTION_POINTER_DOWN+MotionEvent.ACTION_DOWN;
        // Every pointer in the event is sent with the same action, so a second finger going down
        // reports all current pointers as down. The method always returns true, so every touch is
        // consumed.
        for(int i=0; i<event.getPointerCount(); i++)
            mRenderer.touch(event.getPointerId(i),action,(int)event.getX(i),(int)event.getY(i));
        return true;
    }
    
    public void quit()
    {
        mRenderer.quit();
    }
    
    public void pause()
    {
    	mRenderer.pause();
    }
    
    public void resume()
    {
    	mRenderer.resume();
    }
}
