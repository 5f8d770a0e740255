/*
 * Contract for a list cell that binds one Frame at a given position and reports taps on it to
 * FrameItemListener instances.
 */
package com.drabevik.photoframe.view.frame;

import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.core.ListenerRegistry;

public interface FrameItemView extends ListenerRegistry<FrameItemView.FrameItemListener> {
   void bind(Frame frame, int index);

   public interface FrameItemListener {
      void onFrameClicked(Frame frame);
   }
}
