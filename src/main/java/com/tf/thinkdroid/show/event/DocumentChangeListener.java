package com.tf.thinkdroid.show.event;

import java.util.EventListener;

/**
 * Told each time the slides, shapes or comments of the open presentation change.
 */
public interface DocumentChangeListener extends EventListener
{
  void onDocumentChanged(DocumentChangeEvent event);
}
