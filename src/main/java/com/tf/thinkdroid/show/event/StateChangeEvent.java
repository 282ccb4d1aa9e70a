/*
 * Reports a move from an old state to a new one to listeners, with an optional value and three
 * display flags. The flags start true and only the six-argument constructor changes them; that
 * constructor and the three-argument one leave value null.
 */
package com.tf.thinkdroid.show.event;

import java.util.EventObject;

public class StateChangeEvent extends EventObject
{
  /**
   * EventObject is Serializable, and a fixed id stops the serialized form's id from being computed
   * from the class layout.
   */
  private static final long serialVersionUID = 1L;
  private final Object oldState;
  private final Object newState;
  private final Object value;
  private boolean transition = true;
  private boolean horizontalDirection = true;
  private boolean isShowSlideCount = true;

  public StateChangeEvent(Object source, Object oldState, Object newState)
  {
    super(source);
    this.oldState = oldState;
    this.newState = newState;
    this.value = null;
  }

  public StateChangeEvent(Object source, Object oldState, Object newState, Object value)
  {
    super(source);
    this.oldState = oldState;
    this.newState = newState;
    this.value = value;
  }

  public StateChangeEvent(Object source, Object oldState, Object newState, boolean transition, boolean horizontalDirection, boolean isShow)
  {
    super(source);
    this.oldState = oldState;
    this.newState = newState;
    this.transition = transition;
    this.horizontalDirection = horizontalDirection;
    this.value = null;
    this.isShowSlideCount = isShow;
  }

  public final Object getOldState()
  {
    return this.oldState;
  }

  public final Object getNewState()
  {
    return this.newState;
  }

  public final Object getValue()
  {
    return this.value;
  }

  public final boolean isTransition()
  {
    return this.transition;
  }

  public final boolean isHorizontalDirection()
  {
    return this.horizontalDirection;
  }

  public final boolean isShowSlideCount()
  {
    return this.isShowSlideCount;
  }

  @Override
  public String toString()
  {
    // The text includes source, both states, value and the transition flag; the direction and
    // slide-count flags are not part of it.
    return getClass().getName() + "[source=" + this.source + "|old=" + this.oldState + "|new:" + this.newState + "|value:" + this.value + "|transition:" + this.transition + "]";
  }
}
