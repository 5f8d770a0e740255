/*
 * One saved-work item: loads a preview from a file path and reports clicks carrying that path.
 */
package com.drabevik.photoframe.view.myworks;

import com.drabevik.photoframe.view.core.ListenerRegistry;

public interface WorkItemView extends ListenerRegistry<WorkItemView.WorkItemListener> {


    void loadPreview(String path);

    interface WorkItemListener {

        void onWorkClicked(String work);

    }

}
