/*
 * Stand-in for the project-external JNI zone finder library (org.java.jniwrapper, class
 * pojo.Zone), which is not in the tree. It keeps the names the app calls
 * (view/editor/ZoneUpdateTask).
 */
package org.java.jniwrapper.pojo;

/**
 * One transparent zone of a frame bitmap: the pixel indices (row * width + column) of its bounding
 * box's upper-left and bottom-right pixels, both inside the box.
 */
public class Zone {
    private final int upperLeftIndex;
    private final int bottomRightIndex;

    public Zone(int upperLeftIndex, int bottomRightIndex) {
        this.upperLeftIndex = upperLeftIndex;
        this.bottomRightIndex = bottomRightIndex;
    }

    public int getUpperLeftIndex() {
        return upperLeftIndex;
    }

    public int getBottomRightIndex() {
        return bottomRightIndex;
    }
}
