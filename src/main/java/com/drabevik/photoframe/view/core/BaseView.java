package com.drabevik.photoframe.view.core;

import android.view.View;

/**
 * Base class for views. It provides functionality frequently used by view
 * implementations.
 */
public abstract class BaseView implements HasView {

	/**
	 * Must be set before findViewById is called, since lookups go through it.
	 */
	public View view;

	@Override
	public final View getRootView() {
		return view;
	}

	/**
	 * Returns null when no child has this id.
	 */
	protected final <T extends View> T findViewById(int id) {
		return view.findViewById(id);
	}
}
