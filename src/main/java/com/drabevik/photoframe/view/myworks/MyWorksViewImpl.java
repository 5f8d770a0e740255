/*
 * Renders the saved-works screen: a two-column staggered grid backed by a TextAdapter, an
 * empty-state container and a progress bar, plus a banner ad in adHolder. Clicks from the adapter
 * arrive through onTextClick and are passed on to every MyWorksListener as onWorkClicked. Each of
 * the three show methods sets all three visibilities, so after any of them exactly one of progress
 * bar, list or empty container is visible.
 */
package com.drabevik.photoframe.view.myworks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drabevik.photoframe.controller.activity.MyWorksActivity;
import com.drabevik.photoframe.controller.adapter.SpacingItemDecoration;
import com.drabevik.photoframe.controller.adapter.text.BaseTextAdapter;
import com.drabevik.photoframe.controller.adapter.text.TextAdapter;
import com.drabevik.photoframe.controller.ads.AdBanner;
import com.drabevik.photoframe.controller.factory.FrameAdapterFactory;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.view.core.ListenerView;
import com.rsnapp.garden_frame_photo.R;

import java.util.List;

public final class MyWorksViewImpl extends ListenerView<MyWorksView.MyWorksListener>
        implements TextAdapter.OnTextClickListener, MyWorksView {

    private BaseTextAdapter presenter;
    private RecyclerView recyclerView;
    private ViewGroup emptyContainer;
    private ProgressBar progressBar;
    private AdBanner adLoader;

    public MyWorksViewImpl(LayoutInflater inflater, FrameAdapterFactory adapterFactory, InflaterHolder inflaterHolder) {
        view = inflater.inflate(R.layout.activity_my_work, null, false);

        recyclerView = findViewById(R.id.listMyWorks);
        emptyContainer = findViewById(R.id.emptyContainer);
        progressBar = findViewById(R.id.adProgress);

        // This view is passed as the adapter's click listener, which is how grid taps reach
        // onTextClick.
        presenter = new TextAdapter(adapterFactory.context, this, inflaterHolder);
        presenter.layoutMode = 333;
        presenter.setAdInterval();
        recyclerView.addItemDecoration(new SpacingItemDecoration(12, 2));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Tells RecyclerView that adapter content changes do not change the list's own size, so
        // item updates skip a full relayout of the RecyclerView.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(presenter);

        // The cast fails unless the context is a MyWorksActivity; any exception here is printed
        // and ignored, leaving the screen without a banner.
        try {
            adLoader = new AdBanner((MyWorksActivity) view.getContext());
            adLoader.setBannerView(findViewById(R.id.adHolder));
            adLoader.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextClick(String text) {
        for (MyWorksView.MyWorksListener listener : listeners) {
            listener.onWorkClicked(text);
        }
    }

    @Override
    public void showWorks(List<String> works) {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        // Texts reach the adapter after the list is made visible; an empty list still shows the
        // grid rather than the empty container, so showEmpty is the call for that case.
        presenter.setTexts(works);
    }

    @Override
    public void showEmpty() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
    }


    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
    }


    @Override
    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }
}
