/*
 * STAND-IN for the OpenFeint SDK's leaderboard, named by its id.
 */
package com.openfeint.api.resource;

public class Leaderboard {
    public final String resourceID;

    public Leaderboard(String resourceID) {
        this.resourceID = resourceID;
    }
}
