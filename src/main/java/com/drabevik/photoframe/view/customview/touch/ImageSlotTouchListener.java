/*
 * Each touch event goes first to the scale detector, then to the tap detector, then to a switch
 * that keeps the last pointer position in lastX and lastY. Both the drag and the pinch copy the
 * ImageView's current image matrix, post their change onto the copy and set it back, so moves and
 * zooms add up across events. A drag step is skipped while a pinch is in progress, but the
 * position is still updated.
 */
package com.drabevik.photoframe.view.customview.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch handling of one photo slot. A tap reports the slot to the callback. Dragging with one
 * finger moves the photo and pinching scales it, both through the image matrix of the slot's
 * ImageView, which uses scale type matrix.
 */
public final class ImageSlotTouchListener implements View.OnTouchListener {

    private final ImageSlotClickCallback callback;
    private final ImageView imageView;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public ImageSlotTouchListener(Context context, ImageSlotClickCallback callback,
                                  ImageView imageView) {
        this.callback = callback;
        this.imageView = imageView;
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ImageSlotTouchListener.this.callback.onSlotClick(ImageSlotTouchListener.this.imageView);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        Matrix matrix = new Matrix(ImageSlotTouchListener.this.imageView.getImageMatrix());
                        // Scaling about the focus point keeps the spot between the fingers in
                        // place; a factor of 1.1 enlarges the photo by 10% around it.
                        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                                detector.getFocusX(), detector.getFocusY());
                        ImageSlotTouchListener.this.imageView.setImageMatrix(matrix);
                        return true;
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees the event first, so isInProgress in the move case already
        // reflects this event.
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // If pointer 0 lifts, the drag goes on from pointer 1; if any other pointer lifts,
                // it goes on from pointer 0.
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Only a one-finger move drags; two fingers pinch.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    Matrix matrix = new Matrix(imageView.getImageMatrix());
                    // The shift is the finger's move since the last event: from x 100 to x 112
                    // moves the photo 12 px right.
                    matrix.postTranslate(x - lastX, y - lastY);
                    imageView.setImageMatrix(matrix);
                }
                // This is updated even during a pinch, so a drag that follows starts from the
                // finger's current position instead of jumping.
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        // Consuming every event, the down included, keeps the later moves and ups of the gesture
        // coming to this listener.
        return true;
    }
}
