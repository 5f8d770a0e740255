package com.drabevik.photoframe.controller.factory;

import android.content.Context;

import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.core.DialogController;
import com.drabevik.photoframe.view.dialog.DownloadDialog;
import com.drabevik.photoframe.view.dialog.SettingsDialog;
import com.drabevik.photoframe.view.dialog.WatchAdDialog;

/** Factory class for dialog views. */
public final class FrameViewFactory {
  public Context context;

  public FrameViewFactory(Context context) {
    // Dialogs created here use this context, so it must be one that can host a dialog.
    this.context = context;
  }

  /** Creates new instance of {@link DownloadDialog}. */
  public DialogController createDownloadDialog(
      Frame frame, DownloadDialog.OnDownloadListener listener) {
    // Each call builds a new dialog; nothing is cached or reused.
    return new DownloadDialog(context, listener, frame);
  }

  /** Creates new instance of {@link SettingsDialog}. */
  public DialogController createSettingsDialog(
      SettingsDialog.OnSettingsListener settingsListener) {
    return new SettingsDialog(context, settingsListener);
  }

  /** Creates new instance of {@link WatchAdDialog}. */
  public DialogController createWatchAdDialog(
      WatchAdDialog.OnWatchAdListener watchAdListener, Frame backgroundImage) {
    return new WatchAdDialog(context, watchAdListener, backgroundImage);
  }
}
