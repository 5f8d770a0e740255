/*
 * Exposes the root Android view that backs a screen component.
 */
package com.drabevik.photoframe.view.core;

import android.view.View;

public interface HasView {

	View getRootView();
}
