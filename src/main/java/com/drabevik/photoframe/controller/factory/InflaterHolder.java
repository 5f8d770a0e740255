/*
 * Wraps a LayoutInflater in a public field so that adapters, item views and dialogs can take it as
 * one argument.
 */
package com.drabevik.photoframe.controller.factory;

import android.view.LayoutInflater;

/** Factory wrapper for {@link LayoutInflater}. */
public final class InflaterHolder {
    public LayoutInflater inflater;
    public InflaterHolder(LayoutInflater inflater) {
        this.inflater = inflater;
    }
}
