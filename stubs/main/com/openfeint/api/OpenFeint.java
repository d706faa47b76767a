/*
 * STAND-IN for the OpenFeint SDK (a game's sign-in, leaderboard and achievement service), which
 * no registry serves. It keeps in memory the settings it was initialized with and logs each call.
 */
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

public class OpenFeint {
    public static final String TAG = "OpenFeint";

    private static OpenFeintSettings sSettings;

    public static void initialize(Context context, OpenFeintSettings settings,
            OpenFeintDelegate delegate) {
        sSettings = settings;
        Log.d(TAG, "initialize " + settings);
    }

    /** Score and achievement calls fail until initialize has run. */
    public static boolean isInitialized() {
        return sSettings != null;
    }
}
