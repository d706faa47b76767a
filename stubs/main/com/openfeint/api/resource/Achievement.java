/*
 * STAND-IN for the OpenFeint SDK's achievement. It keeps the unlocked ids in memory; an unlock is
 * new only the first time, and fails before initialize.
 */
package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.OpenFeint;

import java.util.HashSet;
import java.util.Set;

public class Achievement {
    private static final Set<String> sUnlocked = new HashSet<String>();

    public interface UnlockCB {
        void onSuccess(boolean newUnlock);

        void onFailure(String exceptionMessage);
    }

    public final String resourceID;

    public Achievement(String resourceID) {
        this.resourceID = resourceID;
    }

    public void unlock(UnlockCB cb) {
        if (!OpenFeint.isInitialized()) {
            Log.d(OpenFeint.TAG, "unlock " + resourceID + ": not initialized");
            cb.onFailure("OpenFeint is not initialized");
            return;
        }
        boolean newUnlock = sUnlocked.add(resourceID);
        Log.d(OpenFeint.TAG, "unlock " + resourceID + ": newUnlock=" + newUnlock);
        cb.onSuccess(newUnlock);
    }
}
