/*
 * Builds the frame browsing screen from a layout: a two-column staggered grid backed by an adapter
 * from the factory, a progress spinner and an optional banner ad. The adapter reports taps to this
 * object through onFrameClick, which forwards the frame to every registered FrameSelectListener.
 * Callers show the spinner with showProgress and hide it by passing data to showFrames. loadFrames
 * only asks the adapter to redraw what it already holds.
 */
package com.drabevik.photoframe.view.frame;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.adapter.SpacingItemDecoration;
import com.drabevik.photoframe.controller.adapter.frame.BaseFrameAdapter;
import com.drabevik.photoframe.controller.adapter.frame.FrameAdapter;
import com.drabevik.photoframe.controller.ads.AdBanner;
import com.drabevik.photoframe.controller.factory.FrameAdapterFactory;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.core.ListenerView;
import com.rsnapp.garden_frame_photo.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class BrowseFrameViewImpl extends ListenerView<BrowseFrameView.FrameSelectListener> implements FrameAdapter.OnFrameClickListener, BrowseFrameView {
   private RecyclerView recyclerView;
   private ProgressBar progressBar;
   private BaseFrameAdapter presenter;
   private AdBanner adLoader;

   public BrowseFrameViewImpl(LayoutInflater inflator, FrameAdapterFactory frameAdapterFactory, InflaterHolder inflaterHolder) {
      this.view = inflator.inflate(R.layout.activity_browse_frame, null, false);
      this.recyclerView = (RecyclerView)this.findViewById(R.id.listFrame);
      this.progressBar = (ProgressBar)this.findViewById(R.id.adProgress);
      // The adapter receives this view as its click listener, so its frame taps come back through
      // onFrameClick.
      this.presenter = frameAdapterFactory.createFrameAdapter(true, this, inflaterHolder);
      this.presenter.layoutMode = 333;
      this.presenter.setAdInterval();
      this.recyclerView.addItemDecoration(new SpacingItemDecoration(12, 2));
      // A two-column grid that scrolls up and down.
      this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
      // setHasFixedSize(true) lets RecyclerView skip re-measuring itself when the adapter's
      // contents change.
      this.recyclerView.setHasFixedSize(true);
      this.recyclerView.setAdapter(this.presenter);

      // The banner needs the hosting BrowseFrameActivity. If the context is any other type, or the
      // banner fails to start, the exception is only printed and the screen keeps working without
      // an ad.
      try {
         this.adLoader = new AdBanner((BrowseFrameActivity)this.view.getContext());
         this.adLoader.setBannerView(this.findViewById(R.id.adHolder));
         this.adLoader.start();
      } catch (Exception exception) {
         exception.printStackTrace();
      }

   }

   @Override
   public final void onFrameClick(Frame frame) {
      // A read-only view of the listener set is iterated, and each listener receives the same
      // frame.
      Iterator iterator = Collections.unmodifiableSet(this.listeners).iterator();

      while(iterator.hasNext()) {
         FrameSelectListener listener = (FrameSelectListener)iterator.next();
         listener.onFrameSelected(frame);
      }

   }

   @Override
   public final void showFrames(List<Frame> frames) {
      // The spinner goes once frames arrive.
      this.progressBar.setVisibility(View.GONE);
      this.presenter.setFrames(frames);
   }

   @Override
   public final void showProgress() {
      this.progressBar.setVisibility(View.VISIBLE);
   }

   @Override
   public final Toolbar getToolbar() {
      return (Toolbar)this.findViewById(R.id.toolbar);
   }

   @Override
   public final void loadFrames() {
      // This only notifies the adapter and fetches no new data, so the frames shown are whatever
      // showFrames last supplied.
      this.presenter.notifyDataSetChanged();
   }
}
