/*
 * Stand-in for the SwipeToLoadLayout library, which no package registry serves.
 */
package com.aspsine.swipetoloadlayout;

/** What a header shows while it is dragged, released and done. */
public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
