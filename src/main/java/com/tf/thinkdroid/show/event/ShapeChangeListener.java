package com.tf.thinkdroid.show.event;

import java.util.EventListener;

/**
 * Told each time shapes of a slide are added, changed or removed.
 */
public interface ShapeChangeListener extends EventListener
{
  void onShapeChanged(ShapeChangeEvent event);
}
