package com.drabevik.photoframe.view.customview.touch;

import android.view.View;

/**
 * Told when a photo slot is tapped, as opposed to dragged or pinched.
 */
public interface ImageSlotClickCallback {

    /**
     * Receives the slot's ImageView, whose id identifies the slot.
     */
    void onSlotClick(View slot);
}
