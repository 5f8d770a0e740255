/*
 * Stand-in for the image slider library com.smarteist.autoimageslider (SliderLayout), which is not
 * served here. It keeps the shortened names the app calls (view/home/HomeViewImpl).
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A FrameLayout that shows its slides one at a time. The first slide shows as soon as it is added;
 * while the layout is attached to a window and holds more than one slide, the next one is shown
 * every two seconds, from a Handler on the main looper.
 */
public class SliderLayout extends FrameLayout {
    private static final long INTERVAL_MS = 2000;

    // Every layout still alive, so that the static a() can clear them (the library keeps its slides
    // in a static adapter, hence the static call).
    private static final Map<SliderLayout, Boolean> LAYOUTS = new WeakHashMap<>();

    private final List<g> slides = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int current = -1;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % slides.size());
            schedule();
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LAYOUTS.put(this, Boolean.TRUE);
    }

    /**
     * Removes all slides from every slider layout.
     */
    public static void a() {
        for (SliderLayout layout : new ArrayList<>(LAYOUTS.keySet())) {
            layout.clear();
        }
    }

    /**
     * Adds a slide after the others and starts loading its image.
     */
    public void a(g slide) {
        slides.add(slide);
        slide.load();
        if (slides.size() == 1) {
            show(0);
        }
        schedule();
    }

    /**
     * The slides in the order they were added.
     */
    public List<g> getSlides() {
        return new ArrayList<>(slides);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(showNext);
        super.onDetachedFromWindow();
    }

    private void clear() {
        handler.removeCallbacks(showNext);
        slides.clear();
        removeAllViews();
        current = -1;
    }

    private void show(int position) {
        current = position;
        removeAllViews();
        addView(slides.get(position).getImageView(),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void schedule() {
        handler.removeCallbacks(showNext);
        if (slides.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(showNext, INTERVAL_MS);
        }
    }
}
