/*
 * Hosts a TextStickerEditor in a dialog fragment and returns the edit result to the hosting
 * activity. show packs the starting TextStyle into the arguments under TAG, which also serves as
 * the fragment tag, and onCreateView reads it back and opens the editor on it. The editor calls
 * back through TextEditView.Listener. onCancel just dismisses, while onDone dismisses and then
 * forwards the bitmap, style and edited flag. The activity listener is captured in onAttach and
 * cleared in onDetach, and the editor listener is removed in onDestroyView.
 */
package com.drabevik.photoframe.controller.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.util.DeviceInfo;
import com.drabevik.photoframe.view.text.sticker.TextEditView;
import com.drabevik.photoframe.view.text.sticker.TextStickerEditor;
import com.xiaopo.flying.sticker.TextStyle;

/** Dialog fragment for editing sticker. */
public class StickerEditDialog extends DialogFragment
    implements TextEditView.Listener {
  private static final String TAG = "com.drabevik.photoframe.controller.d.b";
  private OnStickerEditedListener listener;

  private TextEditView stickerView;
  public static void show(FragmentManager fragmentManager, TextStyle style) {
    StickerEditDialog dialog = new StickerEditDialog();
    Bundle args = new Bundle();
    args.putParcelable(TAG, style);
    dialog.setArguments(args);
    dialog.show(fragmentManager, TAG);
  }

  @Override
  public void onCancel() {
    dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Requires the result of getActivity() to be a FrameEditingActivity; any other type throws
    // ClassCastException.
    InflaterHolder factory =
        ((FrameEditingActivity) getActivity()).getFactory().getInflaterHolder();
    ((FrameEditingActivity) getActivity()).getFactory().getAdapterFactory();

    stickerView = new TextStickerEditor(factory.inflater, container);
    stickerView.registerListener(this);
    if (getArguments() != null) {
      // getParcelable returns null when show was given a null style, and editSticker receives that
      // null as is.
      TextStyle style = getArguments().getParcelable(TAG);
      stickerView.editSticker(style);
    }
    return stickerView.getRootView();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A host that does not implement the interface leaves listener null, so results are dropped
    // without error.
    if (context instanceof OnStickerEditedListener) {
      listener = (OnStickerEditedListener) context;
    }
  }

  @Override
  public void onDone(
      final Bitmap bitmap, final TextStyle sticker, final boolean isEdited) {
    // dismiss runs before the callback, so the listener receives the result while the dialog is
    // already closing.
    dismiss();
    // Bitmap, sticker and the edited flag are passed through unchanged.
    if (listener != null) {
      listener.onStickerEdited(bitmap, sticker, isEdited);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public void onStart() {
    super.onStart();
    // getDialog returns null when the fragment is used as an embedded view rather than shown as a
    // dialog.
    if (getDialog() != null) {
      // With integer division the width is about 90% of the screen; for a 1080 px screen, 1080 -
      // 108 = 972.
      int width = DeviceInfo.getScreenWidth() - DeviceInfo.getScreenWidth() / 10;
      getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (stickerView != null) {
      // The null check covers the case where onCreateView never ran. Unregistering stops a stale
      // editor from calling back into this fragment.
      stickerView.unregisterListener(this);
    }
  }

  /** Listener for callbacks related to stickers. */
  public interface OnStickerEditedListener {
    void onStickerEdited(
        Bitmap bitmap, TextStyle sticker, boolean isEdited);
  }
}
