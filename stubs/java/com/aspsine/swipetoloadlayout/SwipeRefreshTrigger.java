/*
 * Stand-in for the SwipeToLoadLayout library, which no package registry serves.
 */
package com.aspsine.swipetoloadlayout;

/** A header told when the refresh starts. */
public interface SwipeRefreshTrigger {
    void onRefresh();
}
