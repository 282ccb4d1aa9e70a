/*
 * Routes widget events and state calls by id to the listener that addListener registered for that
 * id. Events and setState calls for ids with no listener are dropped.
 */
package com.tf.thinkdroid.show;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.widget.WidgetEventListener;

public final class WidgetEventDispatcher
  implements WidgetEventListener
{
  /**
   * Maps each widget id to the listener registered for it, looked up on every call.
   */
  private SparseArray listeners = new SparseArray();

  @Override
  public final void onEvent(int id, int value) {
    WidgetEventListener listener = (WidgetEventListener)this.listeners.get(id);
    if (listener != null)
      listener.onEvent(id, value);
  }

  public final void addListener(int id, WidgetEventListener listener) {
    this.listeners.put(id, listener);
  }

  @Override
  public final void onEvent(int id, Object value) {
    WidgetEventListener listener = (WidgetEventListener)this.listeners.get(id);
    if (listener != null)
      listener.onEvent(id, value);
  }

  @Override
  public final void onEvent(int id, boolean value) {
    WidgetEventListener listener = (WidgetEventListener)this.listeners.get(id);
    if (listener != null)
      listener.onEvent(id, value);
  }

  /**
   * Unlike the other methods this has no null check, so a listener must be registered for id
   * before it is called.
   */
  @Override
  public final Boolean getState(int id) {
    return ((WidgetEventListener)this.listeners.get(id)).getState(id);
  }

  @Override
  public final void setState(int id, boolean value) {
    WidgetEventListener listener = (WidgetEventListener)this.listeners.get(id);
    if (listener != null)
      listener.setState(id, value);
  }
}
