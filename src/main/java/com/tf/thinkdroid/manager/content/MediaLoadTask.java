/*
 * Supplies ListLoadTask with the list FileActions.loadFileList builds for this task's context,
 * loaded off the UI thread.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;

import com.tf.thinkdroid.manager.util.FileActions;

import java.util.ArrayList;

/**
 * Loads the file list provided by FileActions.
 */
public final class MediaLoadTask extends ListLoadTask {
  public MediaLoadTask(Context context) {
    super(context);
  }

  @Override
  protected ArrayList loadItems() {
    return FileActions.loadFileList(context);
  }
}
