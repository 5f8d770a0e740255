/*
 * Share screen contract: previews a saved image, toggles delete and download options, and reports
 * share targets and delete or download clicks.
 */
package com.drabevik.photoframe.view.share;

import com.drabevik.photoframe.view.core.ListenerRegistry;

public interface ShareView extends ListenerRegistry<ShareView.ShareListener> {


    void showPreview(String path, boolean isMyWorks);

    void showDownloadOption(String path, boolean shouldShow);

    interface ShareListener {
        void onShareTarget(String packageName);

        void onDeleteClick(String path);

        void onDownloadClick(String path);
    }

}
