/*
 * STAND-IN for the OpenFeint SDK's score. It keeps the best score of each leaderboard in memory;
 * a submit is a new high score only above the best kept, and fails before initialize.
 */
package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.OpenFeint;

import java.util.HashMap;
import java.util.Map;

public class Score {
    private static final Map<String, Long> sBestScores = new HashMap<String, Long>();

    public interface SubmitToCB {
        void onSuccess(boolean newHighScore);

        void onFailure(String exceptionMessage);
    }

    public final long score;

    public Score(long score) {
        this.score = score;
    }

    public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
        if (!OpenFeint.isInitialized()) {
            Log.d(OpenFeint.TAG, "submit " + score + " to " + leaderboard.resourceID + ": not initialized");
            cb.onFailure("OpenFeint is not initialized");
            return;
        }
        Long best = sBestScores.get(leaderboard.resourceID);
        boolean newHighScore = best == null || score > best;
        if (newHighScore)
            sBestScores.put(leaderboard.resourceID, score);
        Log.d(OpenFeint.TAG, "submit " + score + " to " + leaderboard.resourceID + ": newHighScore=" + newHighScore);
        cb.onSuccess(newHighScore);
    }
}
