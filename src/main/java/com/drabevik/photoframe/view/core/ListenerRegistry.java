/*
 * Adds listener registration and removal to a component that owns a root view.
 */
package com.drabevik.photoframe.view.core;

public interface ListenerRegistry<ListenerType> extends HasView {
	void registerListener(ListenerType listener);

	void unregisterListener(ListenerType listener);
}
