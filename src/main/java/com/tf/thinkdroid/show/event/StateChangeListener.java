package com.tf.thinkdroid.show.event;

import java.util.EventListener;

/**
 * Told each time the show editor's document state changes (opening, ready, closing...).
 */
public interface StateChangeListener extends EventListener
{
  void stateChanged(StateChangeEvent event);
}
