/*
 * Stand-in for the image slider library com.smarteist.autoimageslider (the abstract slide,
 * SliderView), which is not served here. It keeps the shortened names the app calls
 * (view/home/HomeViewImpl).
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One slide: an ImageView showing an image URL (loaded with Glide) or a drawable resource. The
 * setters only record the values; the image is loaded when the slide is added to a SliderLayout.
 */
public abstract class g {
    protected final Context context;
    private final ImageView imageView;
    private String url;
    private int resId = -1;

    protected g(Context context) {
        this.context = context;
        imageView = new ImageView(context);
    }

    /**
     * Shows the image at this URL.
     */
    public g a(String url) {
        this.url = url;
        return this;
    }

    /**
     * Shows this drawable resource when no URL is set; -1 shows nothing.
     */
    public g a(int resId) {
        this.resId = resId;
        return this;
    }

    public g a(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        return this;
    }

    /**
     * Sets the slide's click listener; a_2 has no callback, so there is nothing to call on it.
     */
    public g a(a_2 listener) {
        return this;
    }

    /**
     * The view the SliderLayout shows for this slide.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    void load() {
        if (url != null) {
            Glide.with(context).load(url).into(imageView);
        } else if (resId != -1) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Click listener of a slide. The app's listeners override nothing, so nothing is called on it.
     */
    public interface a_2 {
    }
}
