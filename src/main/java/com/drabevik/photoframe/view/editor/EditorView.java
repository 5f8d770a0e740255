package com.drabevik.photoframe.view.editor;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.core.ListenerRegistry;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.TextStyle;

import java.util.List;

/**
 * View contract for the photo editor. Registered EditorListener instances receive the user's
 * choices and button presses.
 */
public interface EditorView extends ListenerRegistry<EditorView.EditorListener> {

    void showImages(List<Uri> uris);

    void setFrames(List<Frame> frames);

    void setBitmap(Bitmap bitmap);

    void dispatchTouch(MotionEvent ev);

    void addSticker(DrawableSticker font);

    void addTextSticker(TextSticker textSticker);

    void selectFrame(Frame frame);

    /**
     * Hides the frame list if it is showing and returns false; otherwise returns true.
     */
    boolean shouldFinishOnBack();

    void replaceSticker(TextSticker textSticker);

    View getStickerView();

    AdView getAdView();

    void refreshFrames();

    /**
     * Callbacks raised by the editor view. The showFilters flag of onImageChosen reaches the
     * listener as given.
     */
    interface EditorListener {

        void onImageChosen(Uri uri, boolean showFilters);

        void onFrameChosen(Frame frame);

        void onStickerChosen(TextStyle style);

        void onPickStickerClick();

        void onPickImageClick();

        void onSaveImageClick();

        void onShowFramesClick();
    }
}
