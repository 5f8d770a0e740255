/*
 * Shows a bottom sheet of stickers and reports the chosen one to the host activity. newInstance
 * stores the sticker array in the arguments. onCreateView builds a StickerListViewImpl from the
 * activity's inflater and adapter factory, then reads the array back and shows it. After the first
 * layout pass the sheet is forced open to its expanded state. A pick is forwarded when the
 * activity implements OnStickerSelectedListener, and then the sheet dismisses itself. The activity
 * listener follows attach and detach, and the list view listener follows view creation and
 * destruction.
 */
package com.drabevik.photoframe.controller.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.factory.FrameAdapterFactory;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.model.pojo.Sticker;
import com.drabevik.photoframe.view.sticker.StickerListView;
import com.drabevik.photoframe.view.sticker.StickerListViewImpl;

/** Dialog for sticker selection. */
public final class StickerSheetDialog extends BottomSheetDialogFragment
    implements StickerListView.StickerSelectListener {
  private Sticker[] stickers;
  private OnStickerSelectedListener listener;
  private StickerListView stickerView;

  public static StickerSheetDialog newInstance(Sticker[] stickers) {
    StickerSheetDialog stickerSheetDialog = new StickerSheetDialog();
    Bundle args = new Bundle();
    // This key must match the one read back in onCreateView.
    args.putParcelableArray("_key_stickers_", stickers);
    stickerSheetDialog.setArguments(args);
    return stickerSheetDialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Requires the result of getActivity() to be a FrameEditingActivity; any other type throws
    // ClassCastException here.
    InflaterHolder factory =
        ((FrameEditingActivity) getActivity()).getFactory().getInflaterHolder();
    FrameAdapterFactory frameAdapterFactory = ((FrameEditingActivity) getActivity()).getFactory().getAdapterFactory();
    stickerView = new StickerListViewImpl(factory.inflater, container, frameAdapterFactory, factory);
    if (getArguments() != null) {
      // The arguments are read on every view creation, so a recreated view shows the same
      // stickers.
      stickers = (Sticker[]) getArguments().getParcelableArray("_key_stickers_");
    }
    // The list is filled before this fragment registers, and taps reach onStickerSelected only
    // after the next line runs.
    stickerView.showStickers(stickers);
    stickerView.registerListener(this);
    return stickerView.getRootView();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A host that does not implement the interface is tolerated. The failed cast is swallowed
      // and listener stays null, so a pick only dismisses the sheet.
      listener = (OnStickerSelectedListener) context;
    } catch (ClassCastException ignored) {
    }
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The sheet container is looked up only after layout, once the dialog's views are in place.
    view.getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // The listener removes itself on its first call, so expansion happens once per
                // created view. removeGlobalOnLayoutListener is the older name, used below API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                  view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                  view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // design_bottom_sheet is the Material library's id for the sheet container inside
                // a BottomSheetDialog, and its behavior controls the sheet's state.
                BottomSheetBehavior<FrameLayout> behavior =
                    BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) StickerSheetDialog.this.getDialog())
                        .findViewById(com.google.android.material.R.id.design_bottom_sheet));
                // The expanded state shows the full sheet instead of the collapsed peek height.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
              }
            });
  }

  @Override
  public void onStickerSelected(Sticker sticker) {
    if (listener != null) {
      listener.onStickerSelected(sticker);
    }
    // The sheet dismisses even without a listener, so it closes after any pick.
    dismiss();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // This stops callbacks from the old list view before the field is dropped.
    stickerView.unregisterListener(this);
    // Dropped here; onCreateView builds a new list view each time.
    stickerView = null;
  }

  /** Listener for callbacks related to stickers. */
  public interface OnStickerSelectedListener {
    void onStickerSelected(Sticker sticker);
  }
}
