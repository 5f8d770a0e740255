/*
 * Stand-in for the project-external JNI zone finder library (org.java.jniwrapper, class
 * TransparentZoneHolder), which is not in the tree. It keeps the names the app calls
 * (view/editor/ZoneUpdateTask, view/editor/FrameEditorView).
 */
package org.java.jniwrapper;

import org.java.jniwrapper.pojo.Zone;

import java.util.List;

/**
 * The zones of the frame shown last; null until a frame has been scanned.
 */
public class TransparentZoneHolder {
    public static List<Zone> zones;

    private TransparentZoneHolder() {
    }
}
