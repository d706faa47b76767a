/*
 * STAND-IN for the OpenFeint SDK's dashboard: it logs the page that would open.
 */
package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.OpenFeint;

public class Dashboard {
    public static void open() {
        Log.d(OpenFeint.TAG, "dashboard: main");
    }

    public static void openLeaderboards() {
        Log.d(OpenFeint.TAG, "dashboard: leaderboards");
    }

    public static void openAchievements() {
        Log.d(OpenFeint.TAG, "dashboard: achievements");
    }
}
