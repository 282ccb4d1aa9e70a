/*
 * Waits 300 ms on a background thread, then on the UI thread starts a RefreshCheckTask for the
 * same ContentChangeObserver, so the refresh check runs only after a short pause.
 */
package com.tf.thinkdroid.manager.local;

import android.os.AsyncTask;

final class DelayTask extends AsyncTask
{
  final ContentChangeObserver controller;

  private DelayTask(ContentChangeObserver observer)
  {
    controller = observer;
  }

  DelayTask(ContentChangeObserver observer, byte unused)
  {
    this(observer);
  }

  private static Void delay()
  {
    try {
      Thread.sleep(300L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
protected final Object doInBackground(Object[] params)
  {
    return delay();
  }

  @Override
protected final void onPostExecute(Object result)
  {
    super.onPostExecute((Void)result);

    new RefreshCheckTask(controller, (byte)0).execute(new Void[0]);
  }
}
