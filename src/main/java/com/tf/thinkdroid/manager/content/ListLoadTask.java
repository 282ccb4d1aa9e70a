/*
 * Runs a subclass's loadItems on a background thread and hands the resulting list to an optional
 * ListLoadListener on the UI thread, with onLoadStarted fired before the work begins. setListener
 * must be called before execute for the start callback to be heard.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * ListLoadTask loads a list of items in the background.
 */
public abstract class ListLoadTask extends AsyncTask<Void, Void, ArrayList> {
  protected Context context;
  protected ListLoadListener listener;

  public ListLoadTask(Context context) {
    this.context = context;
  }

  public final void setListener(ListLoadListener listener) {
    this.listener = listener;
  }

  @Override
  protected ArrayList doInBackground(Void... params) {
    return loadItems();
  }

  protected abstract ArrayList loadItems();

  @Override
  protected void onPreExecute() {
    if (listener != null) {
      listener.onLoadStarted();
    }
  };

  @Override
  protected void onPostExecute(ArrayList result) {
    if (listener != null) {
      listener.onLoaded(result);
    }
  }
}
