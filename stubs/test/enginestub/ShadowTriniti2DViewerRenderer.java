/*
 * STAND-IN for the native 2D engine, which can't be had here: a Robolectric shadow of the seven
 * native methods of Triniti2DViewerRenderer. It records and prints each call with its arguments,
 * in order, and computes nothing of the game.
 */
package enginestub;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.sysaria.android.Triniti2DViewerRenderer")
public class ShadowTriniti2DViewerRenderer {
    /** What the engine was told, oldest first, e.g. "T2DViewerTouch(0, 0, 240, 160)". */
    public static final List<String> calls = new ArrayList<String>();

    private static void record(String call) {
        calls.add(call);
        System.out.println("engine: " + call);
    }

    @Implementation
    protected static void T2DViewerInit(String apkFilePath, String saveSdPath) {
        record("T2DViewerInit(" + apkFilePath + ", " + saveSdPath + ")");
    }

    @Implementation
    protected static void T2DMViewerResize(int w, int h) {
        record("T2DMViewerResize(" + w + ", " + h + ")");
    }

    @Implementation
    protected static void T2DViewerRender() {
        record("T2DViewerRender()");
    }

    @Implementation
    protected static void T2DViewerDone() {
        record("T2DViewerDone()");
    }

    @Implementation
    protected static void T2DViewerTouch(int pid, int act, int x, int y) {
        record("T2DViewerTouch(" + pid + ", " + act + ", " + x + ", " + y + ")");
    }

    @Implementation
    protected static void T2DViewerPause() {
        record("T2DViewerPause()");
    }

    @Implementation
    protected static void T2DViewerResume() {
        record("T2DViewerResume()");
    }
}
