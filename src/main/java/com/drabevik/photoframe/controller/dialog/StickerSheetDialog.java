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

  /**
   * Stickers travel in the arguments bundle under "_key_stickers_" so they can be read back when
   * the view is created.
   */
  public static StickerSheetDialog newInstance(Sticker[] stickers) {
    StickerSheetDialog stickerSheetDialog = new StickerSheetDialog();
    Bundle args = new Bundle();
    args.putParcelableArray("_key_stickers_", stickers);
    stickerSheetDialog.e(args);
    return stickerSheetDialog;
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container) {
    // Requires the result of m() to be a FrameEditingActivity; any other type throws
    // ClassCastException here.
    InflaterHolder factory =
        ((FrameEditingActivity) m()).getFactory().createInflaterHolder();
    FrameAdapterFactory frameAdapterFactory = ((FrameEditingActivity) m()).getFactory().createFrameAdapterFactory();
    stickerView = new StickerListViewImpl(factory.inflater, container, frameAdapterFactory, factory);
    // The key must match the one written in newInstance; with nothing to read, stickers keeps its
    // current value, null on a fresh instance.
    if (p != null) {
      stickers = (Sticker[]) p.getParcelableArray("_key_stickers_");
    }
    stickerView.showStickers(stickers);
    // Registered after showStickers, so selections reach onStickerSelected.
    stickerView.registerListener(this);
    return stickerView.getRootView();
  }

  @Override
  public void a(Context context) {
    super.a(context);
    try {
      // A context that does not implement the listener leaves it null; selections are then not
      // forwarded.
      listener = (OnStickerSelectedListener) context;
    } catch (ClassCastException ignored) {
    }
  }

  @Override
  public void a(final View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    view.getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // The listener is removed on its first call so the code below runs once per
                // created view; before JELLY_BEAN only the older removal method exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                  view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                  view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Looked up after layout, when the dialog's design_bottom_sheet view is present,
                // and set to STATE_EXPANDED.
                BottomSheetBehavior<FrameLayout> behavior =
                    BottomSheetBehavior.a((FrameLayout) ((BottomSheetDialog) StickerSheetDialog.this.f)
                        .findViewById(com.karumi.dexter.R.id.design_bottom_sheet));
                behavior.b(BottomSheetBehavior.STATE_EXPANDED);
              }
            });
  }

  @Override
  public void onStickerSelected(Sticker sticker) {
    if (listener != null) {
      listener.onStickerSelected(sticker);
    }
    a(false, false);
  }

  @Override
  public void e() {
    super.e();
    // Cleared so no selection is forwarded to a context that was let go.
    listener = null;
  }

  @Override
  public void h() {
    super.h();
    stickerView.unregisterListener(this);
    // Dropped here; a(LayoutInflater, ViewGroup) builds a new list view each time.
    stickerView = null;
  }

  /** Listener for callbacks related to stickers. */
  public interface OnStickerSelectedListener {
    void onStickerSelected(Sticker sticker);
  }
}
