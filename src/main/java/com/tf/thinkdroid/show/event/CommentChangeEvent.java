/*
 * Carries a change to one slide comment, with an optional selected comment, to listeners; the
 * changeType int packs a change kind in its low 16 bits and flag bits in its high 16 bits.
 */
package com.tf.thinkdroid.show.event;

import com.tf.show.doc.ShowComment;

import java.util.EventObject;

public class CommentChangeEvent extends EventObject
{
  private ShowComment comment;
  private ShowComment selected;
  private int type;

  public CommentChangeEvent(Object source, int changeType, ShowComment comment)
  {
    // The selected comment is null when this form is used.
    this(source, changeType, comment, null);
  }

  public CommentChangeEvent(Object source, int changeType, ShowComment comment, ShowComment selected)
  {
    super(source);
    this.type = changeType;
    this.comment = comment;
    this.selected = selected;
  }

  public final int getChangeType()
  {
    // For changeType 0x00010004 this gives 4, while getChangeFlags gives 0x00010000.
    return this.type & 0xFFFF;
  }

  public final int getChangeFlags()
  {
    return this.type & 0xFFFF0000;
  }

  public final ShowComment getComment()
  {
    return this.comment;
  }

  public final ShowComment getSelectedComment()
  {
    return this.selected;
  }
}
