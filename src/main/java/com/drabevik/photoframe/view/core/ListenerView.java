/*
 * Stores registered listeners in a hash set, so adding an equal listener twice keeps one entry and
 * removal matches by equals.
 */
package com.drabevik.photoframe.view.core;

import java.util.HashSet;
import java.util.Set;

public abstract class ListenerView<ListenerType> extends BaseView implements ListenerRegistry<ListenerType> {

	public Set<ListenerType> listeners = new HashSet<ListenerType>();

	@Override
	public final void registerListener(ListenerType listener) {
		listeners.add(listener);
	}

	@Override
	public final void unregisterListener(ListenerType listener) {
		listeners.remove(listener);
	}

}
