package com.tf.thinkdroid.manager.content;

import java.util.ArrayList;

/**
 * ListLoadListener for listen to the status of ListLoadTask.
 */
@SuppressWarnings("rawtypes")
public interface ListLoadListener {
  /**
   * Called on the UI thread with the loaded list, which may be null.
   */
  public void onLoaded(final ArrayList result);

  public void onLoadStarted();
}
