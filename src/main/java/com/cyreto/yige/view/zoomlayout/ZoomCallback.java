package com.cyreto.yige.view.zoomlayout;

/**
 * Listener with one method for each zoom direction.
 */
public interface ZoomCallback {
    //缩小
    void zoomBottom();
    //放大
    void zoomTop();
}
