/*
 * Launches the activity under Robolectric and checks two things: what it hands the engine, read
 * from ShadowTriniti2DViewerRenderer.calls as one string per native call, and what the renderer
 * sends to GL, recorded by a GL10 proxy. No GL thread gets a surface here, so the tests pull the
 * renderer out of the view and call its methods themselves. The static launch helper is also used
 * by the billing and notify tests.
 */
package com.sysaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import enginestub.ShadowTriniti2DViewerRenderer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Triniti2DActivityTest {
    private static final List<String> engine = ShadowTriniti2DViewerRenderer.calls;
    private final List<String> gl = new ArrayList<String>();
    /**
     * Every GL10 call is logged as its name plus its arguments and answers null, which suits only
     * void methods; a method returning a primitive would throw when null is unboxed.
     */
    private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                gl.add(method.getName() + Arrays.toString(args));
                return null;
            });

    /** Starts the launcher activity as the system does and lets its posted work run. */
    static ActivityController<Triniti2DActivity> launch() {
        // setup takes the activity through create, start and resume.
        ActivityController<Triniti2DActivity> controller =
                Robolectric.buildActivity(Triniti2DActivity.class).setup();
        // Idling runs what onCreate posted, such as the billing-support answer.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Before
    public void clearEngine() {
        // The call list is static and shared by all tests and test classes, so each test here
        // starts with it empty.
        engine.clear();
    }

    private static View glView(Triniti2DActivity activity) {
        return ReflectionHelpers.getField(activity, "mGLView");
    }

    /** Acts for the GL thread, which never gets a surface under Robolectric. */
    private GLSurfaceView.Renderer renderer(Triniti2DActivity activity) {
        // mRenderer is GLSurfaceView's private field, set when the view installs its renderer.
        return ReflectionHelpers.getField(glView(activity), "mRenderer");
    }

    private String lastEngineCall() {
        return engine.get(engine.size() - 1);
    }

    @Test
    public void launchShowsViewAndBannerAndHandsTheEngineItsPaths() {
        Triniti2DActivity activity = launch().get();
        assertEquals("T2DViewerInit(" + activity.getPackageResourcePath() + ", "
                + activity.getExternalFilesDir(null).getAbsolutePath() + ")", engine.get(0));
        assertEquals(View.VISIBLE, glView(activity).getVisibility());
        assertEquals(glView(activity).getParent(), activity.adView.getParent());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertEquals(activity, ReflectionHelpers.getField(Triniti2DActivity.notifyEvent, "activity"));
    }

    @Test
    public void surfaceFitsA3To2ViewportAndTouchesMapOnto480x320() {
        Triniti2DActivity activity = launch().get();
        GLSurfaceView.Renderer renderer = renderer(activity);

        // 800x480 is wider than 3:2, so height 480 sets width 720 and an x offset of (800−720)/2 =
        // 40; the center touch (400, 240) maps to ((400−40)·480/720, 240·320/480) = (240, 160).
        renderer.onSurfaceChanged(gl10, 800, 480);
        assertEquals("T2DMViewerResize(800, 480)", lastEngineCall());
        assertEquals("glViewport[40, 0, 720, 480]", gl.get(0));
        glView(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 240, 0));
        assertEquals("T2DViewerTouch(0, 0, 240, 160)", lastEngineCall());

        // 768 is taller than 1024·2/3, so the height is 682 and the width 682·3/2 = 1023. The
        // offsets are (1024−1023)/2 ≈ 0.5, shown as 1, and (768−682)/2 = 43. The touch (1024, 725)
        // maps to the corner (480, 320).
        renderer.onSurfaceChanged(gl10, 1024, 768);
        assertEquals("glViewport[1, 43, 1023, 682]", gl.get(1));
        glView(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1024, 725, 0));
        assertEquals("T2DViewerTouch(0, 0, 480, 320)", lastEngineCall());

        // At exactly 480x320 the viewport fills the surface with no offset.
        renderer.onSurfaceChanged(gl10, 480, 320);
        assertEquals("glViewport[0, 0, 480, 320]", gl.get(2));
    }

    /**
     * Builds an event with one pointer per x,y pair, pointer i having id i.
     */
    private static MotionEvent event(int action, int... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchSendsEveryPointerWithTheEnginesAction() {
        Triniti2DActivity activity = launch().get();
        renderer(activity).onSurfaceChanged(gl10, 480, 320);
        View view = glView(activity);
        // Drops the calls from launch and resize so only touch calls are compared.
        engine.clear();

        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 20));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 12, 22, 32, 42));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 12, 22));

        // The first argument is the pointer and the second the engine's action: down and
        // pointer-down both give 0, move gives 1 and up gives 2. Every pointer in the event is
        // sent, not only the one that changed.
        assertEquals(Arrays.asList("T2DViewerTouch(0, 0, 10, 20)",
                "T2DViewerTouch(0, 0, 10, 20)", "T2DViewerTouch(1, 0, 30, 40)",
                "T2DViewerTouch(0, 1, 12, 22)", "T2DViewerTouch(1, 1, 32, 42)",
                "T2DViewerTouch(0, 2, 12, 22)"), engine);
    }

    @Test
    public void frameRendersAndLifecyclePausesResumesAndEndsTheEngine() {
        ActivityController<Triniti2DActivity> controller = launch();
        renderer(controller.get()).onDrawFrame(gl10);
        assertEquals("T2DViewerRender()", lastEngineCall());

        controller.pause();
        assertEquals("T2DViewerPause()", lastEngineCall());
        controller.resume();
        assertEquals("T2DViewerResume()", lastEngineCall());
        // quit from onDestroy gives the last call, T2DViewerDone().
        controller.pause().stop().destroy();
        assertEquals("T2DViewerDone()", lastEngineCall());
    }

    @Test
    public void soundLoadsAnAssetOnceAndMissingAssetsAnswerMinusOne() {
        launch();
        Triniti2DSound sound = Triniti2DActivity.sound;
        SoundPool pool = ReflectionHelpers.getField(sound, "mSoundPool");
        // playedSounds and listener are private fields of Robolectric's SoundPool shadow, whose
        // load never completes by itself, so the test fires the listener by hand.
        List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");

        // Not preloaded: the effect plays once SoundPool's background load completes.
        int id = sound.playEffect("hit.wav");
        assertNotEquals(-1, id);
        assertEquals(0, played.size());
        ReflectionHelpers.<SoundPool.OnLoadCompleteListener>getField(shadowOf(pool), "listener")
                .onLoadComplete(pool, id, 0);
        assertEquals(1, played.size());
        // Once loaded, preload and play both return the same id, and a missing asset answers −1
        // from both.
        assertEquals(id, sound.preloadEffect("hit.wav"));
        assertEquals(id, sound.playEffect("hit.wav"));
        assertEquals(2, played.size());
        assertEquals(-1, sound.preloadEffect("missing.wav"));
        assertEquals(-1, sound.playEffect("missing.wav"));
    }
}
