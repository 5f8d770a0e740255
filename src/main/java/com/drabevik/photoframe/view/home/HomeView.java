/*
 * Home screen contract: fills a slider from image strings, exposes its toolbar and relays four
 * button presses to registered listeners.
 */
package com.drabevik.photoframe.view.home;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.photoframe.view.core.ListenerRegistry;

public interface HomeView extends ListenerRegistry<HomeView.HomeListener> {


    void setImages(String[] bgSelected);

    Toolbar getToolbar();


    interface HomeListener {

        void onFrameClick();

        void onMyWorksClick();

        void onRateClick();

        void onMoreAppsClick();
    }

}
