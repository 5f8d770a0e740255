package com.drabevik.photoframe.stickers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.model.room_db.entity.SettingsEntity;
import com.drabevik.photoframe.util.DisplayState;
import com.xiaopo.flying.sticker.j;
import org.robolectric.Robolectric;

/** Opens the editor on a bundled frame and touches views as a finger would. Not a test. */
public final class EditorScreen {

    private EditorScreen() {}

    /**
     * Opens FrameEditingActivity on collection 101 ("Lawn", one photo hole) of the bundled JSON,
     * built as FrameTask builds a collection frame, and waits until its photo slot (id 10) exists.
     */
    public static FrameEditingActivity open() {
        Frame frame = new Frame();
        frame.setPrimaryId(101);
        frame.setId(101);
        frame.setCategoryId(1);
        frame.setImageUrl("assets://frames/lawn_portrait_one_hole.png");
        frame.setSettings(new SettingsEntity());
        frame.setEditable(true);
        frame.setType(Frame.TYPE_FRAME);
        DisplayState.selectedFrame = frame;
        FrameEditingActivity activity = Robolectric.buildActivity(FrameEditingActivity.class).setup().get();
        TestSupport.idleUntil(() -> activity.findViewById(10) != null, 15000);
        return activity;
    }


    /** Sends one touch event at (x, y) of the view through the activity's window. */
    public static void touch(Activity activity, View view, int action, float x, float y, long time) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long base = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(base, base + time, action, at[0] + x, at[1] + y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(activity.getMainLooper()).idle();
    }

    /** A tap: down and up at (x, y), starting at the given time (ms). */
    public static void tap(Activity activity, View view, float[] point, long time) {
        touch(activity, view, MotionEvent.ACTION_DOWN, point[0], point[1], time);
        touch(activity, view, MotionEvent.ACTION_UP, point[0], point[1], time + 10);
    }

    /**
     * A corner of the sticker on the canvas: 0 left-top, 1 right-top, 2 left-bottom,
     * 3 right-bottom, 4 the centre.
     */
    public static float[] point(j sticker, int which) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float[] local = {
            which == 1 || which == 3 ? w : which == 4 ? w / 2 : 0,
            which >= 2 && which <= 3 ? h : which == 4 ? h / 2 : 0
        };
        float[] out = new float[2];
        new Matrix(sticker.g).mapPoints(out, local);
        return out;
    }
}
