/*
 * Saved-works screen contract: show works, an empty state or a loading state, expose the toolbar,
 * and report the clicked work's string.
 */
package com.drabevik.photoframe.view.myworks;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.photoframe.view.core.ListenerRegistry;

import java.util.List;

public interface MyWorksView extends ListenerRegistry<MyWorksView.MyWorksListener> {

    void showWorks(List<String> works);

    void showEmpty();

    void showLoading();

    Toolbar getToolbar();

    interface MyWorksListener {

        void onWorkClicked(String work);

    }

}
