/*
 * Stand-in for the SwipeToLoadLayout library, which no package registry serves.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
