/*
 * Rebuilds the image slots on the main thread once a frame bitmap has been decoded. It shows the
 * bitmap and stores the zones the native library returns for it in TransparentZoneHolder. It then
 * empties the sticker view's a and r and removes the previous slot views. Finally it converts each
 * zone's corner pixel indices into a rectangle in view coordinates and has the editor add one slot
 * per rectangle.
 */
package com.drabevik.photoframe.view.editor;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.drabevik.photoframe.util.DisplayState;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

import org.java.jniwrapper.NativeLib;
import org.java.jniwrapper.TransparentZoneHolder;
import org.java.jniwrapper.pojo.Zone;

final class ZoneUpdateTask implements Runnable {

    final Bitmap bitmap;
    final FrameEditorView editor;

    ZoneUpdateTask(FrameEditorView fev, Bitmap b) {
        editor = fev;
        bitmap = b;
    }

    @Override
    public void run() {
        editor.foregroundView.setImageBitmap(bitmap);
        TransparentZoneHolder.zones = NativeLib.getInstance().transparentZonesFromJNI(
                bitmap
        );

        StickerView sv = editor.stickerView;
        sv.a.clear();

        if (sv.r != null) {
            sv.r.d();
            sv.r = null;
        }

        editor.stickerView.invalidate();

        // Old slots are removed by the ids addImageSlots gave them (n and n×10) over the old
        // rectangle count, so this has to run before the list is cleared below.
        if (DisplayState.cropRects != null && DisplayState.cropRects.size() != 0) {
            for (int i = 0; i <= DisplayState.cropRects.size(); i++) {
                try {
                    editor.stickerView.removeView(
                            editor.stickerView.findViewById(i)
                    );
                    editor.stickerView.removeView(
                            editor.stickerView.findViewById(i * 10)
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (DisplayState.cropRects != null) {
            DisplayState.cropRects.clear();
        } else {
            DisplayState.cropRects = new ArrayList<>();
        }

        // bitmapRatio is bitmap pixels per view pixel: the bitmap width divided by the sticker
        // view's layout width, which the target has just set to the fit width.
        double bitmapRatio = bitmap.getWidth();
        double imageRatio = editor.stickerView.getLayoutParams().width;
        bitmapRatio /= imageRatio;
        if (TransparentZoneHolder.zones != null) {
            // Map each zone's pixel indices in the bitmap to a padded rectangle in view coordinates
            for (Zone zone : TransparentZoneHolder.zones) {
                // Indices are row-major, so index % width gives the column and index / width the
                // row; with a 1000-pixel-wide bitmap and ratio 2, upper-left 250300 gives left 149
                // and top 124, and bottom-right 600700 gives right 351 and bottom 301.
                int zstart =
                        zone.getUpperLeftIndex()
                                % bitmap.getWidth();
                // Start edges are floored and moved out by one, and end edges ceiled and moved out
                // by one, so rounding never leaves a slot smaller than its zone.
                zstart = (int) Math.floor(zstart / bitmapRatio) - 1;
                int lstart =
                        zone.getUpperLeftIndex()
                                / bitmap.getWidth();
                lstart = (int) Math.floor(lstart / bitmapRatio) - 1;
                int zfinish = zone.getBottomRightIndex()
                        % bitmap.getWidth();
                zfinish = (int) Math.ceil(zfinish / bitmapRatio) + 1;
                int lfinish =
                        zone.getBottomRightIndex()
                                / bitmap.getWidth();
                lfinish = (int) Math.ceil(lfinish / bitmapRatio) + 1;
                Rect rect = new Rect();
                rect.left = zstart;
                rect.top = lstart;
                rect.right = zfinish;
                rect.bottom = lfinish;
                DisplayState.cropRects.add(rect);
            }
            // Slots are added only when zones exist; with no zones, cropRects stays empty and the
            // frame gets no slots.
            editor.addImageSlots();
        }
        editor.stickerView.invalidate();
    }
}
