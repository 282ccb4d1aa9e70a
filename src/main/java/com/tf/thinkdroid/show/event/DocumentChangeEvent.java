/*
 * Describes one change to the slide document: a type code, the slide, and from/to positions, with
 * a nested shape event for type 9 or comment event for type 11. The public constructors chain down
 * to the private one, so each sets source, type and slide and then adds indices or a nested event;
 * fields a constructor does not set keep 0 or null. isRedrawNeeded lets listeners skip repainting
 * for some nested change kinds.
 */
package com.tf.thinkdroid.show.event;

import com.tf.show.doc.Slide;

import java.util.EventObject;

public class DocumentChangeEvent extends EventObject
{
  private int _toIndex;
  private int _fromIndex;
  private Slide _slide;
  private int _nType;
  private ShapeChangeEvent _shapeChangeEvent;
  private CommentChangeEvent _commentChangeEvent;

  public DocumentChangeEvent(Object source, int type, int fromIndex, int toIndex, Slide slide)
  {
    this(source, type, fromIndex, slide);
    this._toIndex = toIndex;
  }

  public DocumentChangeEvent(Object source, int type, int index, Slide slide)
  {
    this(source, type, slide);
    this._fromIndex = index;
  }

  private DocumentChangeEvent(Object source, int type, Slide slide)
  {
    super(source);
    this._slide = slide;
    this._nType = type;
  }

  /**
   * Comment changes become type 11, with the slide's index stored as the from index.
   */
  public DocumentChangeEvent(Object source, CommentChangeEvent event, int slideIndex, Slide slide)
  {
    this(source, 11, slideIndex, slide);
    this._commentChangeEvent = event;
  }

  /**
   * Shape changes become type 9 in the same way, with the slide's index as the from index.
   */
  public DocumentChangeEvent(Object source, ShapeChangeEvent event, int slideIndex, Slide slide)
  {
    this(source, 9, slideIndex, slide);
    this._shapeChangeEvent = event;
  }

  public final int getType()
  {
    return this._nType;
  }

  public final int getFromIndex()
  {
    return this._fromIndex;
  }

  public final int getToIndex()
  {
    return this._toIndex;
  }

  public final Slide getSlide()
  {
    return this._slide;
  }

  public final ShapeChangeEvent getShapeChangeEvent()
  {
    return this._shapeChangeEvent;
  }

  public final CommentChangeEvent getCommentChangeEvent()
  {
    return this._commentChangeEvent;
  }

  /**
   * Returns false only for a shape change of type 1 or 7, or a comment change whose low 16-bit
   * change type is 4; every other event asks for a redraw.
   */
  public final boolean isRedrawNeeded()
  {
    boolean result = true;

    if (this._nType == 9)
    {
      int shapeEvent = this._shapeChangeEvent.getType();
      if ((shapeEvent == 1) || (shapeEvent == 7))
        return false;
    }
    else if ((this._nType == 11) && (this._commentChangeEvent.getChangeType() == 4))
    {
      return false;
    }

    return result;
  }
}
