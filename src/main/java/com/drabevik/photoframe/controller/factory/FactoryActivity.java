/*
 * Gives each activity one lazily built ComponentFactory: the first getFactory call creates it, and
 * later calls return that same instance.
 */
package com.drabevik.photoframe.controller.factory;

import androidx.appcompat.app.AppCompatActivity;

/** Activity with factory. */
public class FactoryActivity extends AppCompatActivity {

  private ComponentFactory factory;

  public ComponentFactory getFactory() {
    if (factory == null) {
      factory = new ComponentFactory(this);
    }
    return factory;
  }
}
