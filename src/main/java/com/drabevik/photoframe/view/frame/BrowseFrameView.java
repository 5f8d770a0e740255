/*
 * Contract for the frame browsing screen: it exposes its toolbar, toggles a loading state, shows a
 * list of frames and reports selected frames to registered listeners.
 */
package com.drabevik.photoframe.view.frame;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.photoframe.model.pojo.Frame;

import java.util.List;

public interface BrowseFrameView extends com.drabevik.photoframe.view.core.ListenerRegistry<BrowseFrameView.FrameSelectListener> {
   Toolbar getToolbar();

   void loadFrames();

   void showFrames(List<Frame> frames);

   void showProgress();

   public interface FrameSelectListener {
      void onFrameSelected(Frame frame);
   }
}
