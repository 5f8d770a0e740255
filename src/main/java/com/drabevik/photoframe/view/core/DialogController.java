/*
 * Common dialog lifecycle: show displays, dismiss hides, release frees references.
 */
package com.drabevik.photoframe.view.core;

public interface DialogController {

	void dismiss();

	void release();

	void show();
}
