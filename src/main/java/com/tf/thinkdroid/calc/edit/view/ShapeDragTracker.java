/*
 * Tracks a drag of selected shapes on the editor's sheet view and keeps the moved shapes from
 * passing the sheet's start edge and top, allowing for a frozen split in the view. handleTouch
 * stores the raw touch and pointer events, then hands the pointer event to the inherited touch
 * handling. The gesture callbacks forward the stored touch event to the superclass, while onDown
 * records the drag's start point. onTargetUpdate rebuilds unionRect, the combined on-screen box of
 * the tracked items, and clampToBounds tests that box plus the pending offset against the visible
 * edges, using getMotionEvents to pair the start point with the latest pointer event.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.common.widget.track.TrackItem;
import com.tf.thinkdroid.common.widget.track.TrackListener;

import java.util.ArrayList;

public final class ShapeDragTracker
  extends ShapeEditTracker
{
  public EditorBookView bookView;
  /**
   * Slot 0 holds the event seen by onDown, which is the drag start; slot 1 holds the latest
   * pointer event and is refreshed by each getMotionEvents call.
   */
  public MotionEvent[] events;
  public ShapeRectCalculator rectCalculator;
  /**
   * Pixel union of all tracked items, shifted for the active pane and rebuilt by onTargetUpdate;
   * clampToBounds reads it but never changes it.
   */
  public RectF unionRect;
  /**
   * Both are set by handleTouch before each delegation, so they are null until the first
   * handleTouch call; the gesture overrides pass touchEvent to the superclass in place of their
   * own argument.
   */
  public MotionEvent pointerEvent;
  public MotionEvent touchEvent;
  
  public ShapeDragTracker(CalcEditorActivity activity, TrackListener listener, int minSnapDistance)
  {
    super(activity, listener, minSnapDistance);
    this.bookView = activity.getEditorBookView();
    this.rectCalculator = this.bookView.getLayoutModel();
    this.events = new MotionEvent[2];
    resetUnionRect();
  }
  
  private void resetUnionRect()
  {
    this.unionRect = new RectF();
  }
  
  @Override
  protected final void clampToBounds(MotionEvent prevEvent, MotionEvent curEvent)
  {
    // Starts from the raw pointer delta; the bound checks below, which run only in mode 1, may
    // replace or adjust it.
    this.offsetX = curEvent.getX() - prevEvent.getX();
    this.offsetY = curEvent.getY() - prevEvent.getY();
    if (mode == 1)
    {
      SheetView sheetView = activity.getBookView().getActiveSheetView();
      ShapeRectCalculator calculator = activity.getBookView().getLayoutModel();
      int scrollX = calculator.scrollX[1];
      int scrollY = calculator.scrollY[1];
      int visibleWidth = bookView.getWidth() - bookView.getRowHeaderWidth();
      int splitY = calculator.frozenOriginY;
      int offsetX = 0;
      int offsetY = 0;
      MotionEvent[] motionEvents = getMotionEvents();
      MotionEvent firstEvent = motionEvents[0];
      MotionEvent lastEvent = motionEvents[1];
      float x = firstEvent.getX();
      float y = firstEvent.getY();
      float x1 = lastEvent.getX();
      float y1 = lastEvent.getY();
      // In right-to-left sheets the split position is mirrored across the visible width; for
      // example width 800, header 40 and origin 200 give splitX 560.
      int splitX = calculator.frozenOriginX;
      if (((EditorSheetView) sheetView).getSheet().isRightToLeft()) {
        splitX = bookView.getWidth() - bookView.getRowHeaderWidth() - splitX;
      }
      int crossedX = 0;
      int crossedY = 0;
      // moving across a split adds the part of the sheet scrolled out of the pane
      if ((x < splitX) && (x1 > splitX))
      {
        crossedX = 1;
        // The correction is the frozen width past the split origin minus the pane's scroll, signed
        // by the crossing direction; frozenWidth 300, origin 200 and scroll 40 give 60 going
        // right, or -60 going back.
        offsetX = calculator.frozenWidth - calculator.frozenOriginX - calculator.scrollX[1];
      }
      else if ((x > splitX) && (x1 < splitX))
      {
        crossedX = 1;
        offsetX = -(calculator.frozenWidth - calculator.frozenOriginX - calculator.scrollX[1]);
      }
      if ((y < splitY) && (y1 > splitY))
      {
        crossedY = 1;
        offsetY = calculator.frozenHeight - splitY - calculator.scrollY[1];
      }
      else if ((y > splitY) && (y1 < splitY))
      {
        crossedY = 1;
        offsetY = -(calculator.frozenHeight - splitY - calculator.scrollY[1]);
      }
      // The correction is folded in only for the bound tests; each unclamped path below subtracts
      // it again, so without a clamp the applied offset stays the raw pointer delta.
      if ((x < splitX) && (x1 > splitX)) {
        this.offsetX += (float) offsetX;
      } else if ((x > splitX) && (x1 < splitX)) {
        this.offsetX += (float) offsetX;
      }
      if ((y < splitY) && (y1 > splitY)) {
        this.offsetY += (float) offsetY;
      } else if ((y > splitY) && (y1 < splitY)) {
        this.offsetY += (float) offsetY;
      }
      // keeps the shapes from being moved past the start edge of the sheet
      if (((EditorSheetView) sheetView).getSheet().isRightToLeft())
      {
        // Right-to-left clamps the right edge, and only when the moved box passes both
        // visibleWidth and visibleWidth + scrollX; the offset is then cut so the box's right edge
        // lands at visibleWidth + scrollX.
        float newRight = unionRect.right + this.offsetX;
        if (!(newRight > visibleWidth) || !(visibleWidth + scrollX - newRight < 0.0F))
        {
          this.offsetX += (float) -offsetX;
        }
        else
        {
          this.offsetX = visibleWidth + scrollX - unionRect.right;
          if (crossedX != 0) {
            this.offsetX += (float) -offsetX;
          }
        }
      }
      else
      {
        float newLeft = unionRect.left + this.offsetX;
        // Clamps only when the moved left edge stays below zero even after adding scrollX, and
        // then sets the offset so the edge lands at -scrollX. For example, left 30, scrollX 20 and
        // delta -60 give newLeft -30, or -10 with scroll, so offsetX becomes -50 and the edge
        // lands at -20.
        if ((newLeft < 0.0F) && (newLeft + scrollX < 0.0F))
        {
          this.offsetX = -unionRect.left - scrollX;
          if (crossedX != 0) {
            this.offsetX += (float) -offsetX;
          }
        }
        else
        {
          this.offsetX += (float) -offsetX;
        }
      }
      float newTop = unionRect.top + this.offsetY;
      // Same rule for the top edge using scrollY; the early return only skips subtracting a
      // correction that is zero because no split was crossed.
      if ((newTop < 0.0F) && (newTop + scrollY < 0.0F))
      {
        this.offsetY = -unionRect.top - scrollY;
        if (crossedY == 0) {
          return;
        }
      }
      this.offsetY += (float) -offsetY;
    }
  }
  
  public final boolean handleTouch(View view, MotionEvent pointer, MotionEvent touch)
  {
    // Both events are stored before delegating so that the gesture overrides and getMotionEvents
    // read this call's events.
    touchEvent = touch;
    pointerEvent = pointer;
    return super.onTouch(view, pointer);
  }
  
  @Override
  public final void onTargetUpdate(ShapeContainer target)
  {
    super.onTargetUpdate(target);
    resetUnionRect();
    // Empties the union first; Android's RectF.union sets an empty rectangle to the first
    // non-empty one, so the box is not stretched to the origin.
    for (TrackItem item : (ArrayList<TrackItem>) trackItems)
    {
      RectF rect = item.bounds;
      // Recomputed for each item but the same every time, since it depends only on the layout
      // model.
      int offsetX = rectCalculator.frozenWidth - rectCalculator.frozenOriginX - rectCalculator.scrollX[1];
      int offsetY = rectCalculator.frozenHeight - rectCalculator.frozenOriginY - rectCalculator.scrollY[1];
      Matrix matrix = getShapeMatrix(item);
      if (matrix != null)
      {
        // mapRect changes the rectangle in place, so the item's bounds are copied first and stay
        // unmapped.
        rect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        matrix.mapRect(rect);
      }
      // shifts each item by the offset of the pane it lies in
      if (bookView.getBook2().isRightToLeft())
      {
        // The pane comes from the active sheet view and is shared by every item. Pane 0 adds no
        // shift, 1 shifts along x, 2 along y and 3 along both, while any other pane leaves the
        // item out; right-to-left sheets shift x the opposite way.
        switch (bookView.getActiveSheetView().getPane())
        {
        case 0: 
          unionRect.union(rect);
          continue;
        case 1: 
          unionRect.union(rect.left - offsetX, rect.top, rect.right - offsetX, rect.bottom);
          continue;
        case 2: 
          unionRect.union(rect.left, rect.top + offsetY, rect.right, rect.bottom + offsetY);
          continue;
        case 3: 
          unionRect.union(rect.left - offsetX, rect.top + offsetY, rect.right - offsetX, rect.bottom + offsetY);
          continue;
        default: 
          continue;
        }
      }
      switch (bookView.getActiveSheetView().getPane())
      {
      case 0: 
        unionRect.union(rect);
        continue;
      case 1: 
        unionRect.union(rect.left + offsetX, rect.top, offsetX + rect.right, rect.bottom);
        continue;
      case 2: 
        unionRect.union(rect.left, rect.top + offsetY, rect.right, rect.bottom + offsetY);
        continue;
      case 3: 
        unionRect.union(rect.left + offsetX, rect.top + offsetY, offsetX + rect.right, rect.bottom + offsetY);
        continue;
      default: 
        continue;
      }
    }
  }
  
  public final MotionEvent[] getMotionEvents()
  {
    // Returns the shared array itself, not a copy, after refreshing the pointer slot.
    events[1] = pointerEvent;
    return events;
  }
  
  /**
   * Whether the drag goes forward (right or down, taken together) from where it started: the
   * snapping to the frozen split then starts from the start point, else from the end point.
   */
  public final boolean isForward()
  {
    MotionEvent[] motions = getMotionEvents();
    if (motions[0] == null || motions[1] == null) {
      return true;
    }
    // Diagonal moves are judged by the sum of both deltas; dx 10 and dy -4 sum to 6, which counts
    // as forward.
    return (motions[1].getX() - motions[0].getX()) + (motions[1].getY() - motions[0].getY()) >= 0;
  }
  
  public final boolean isAnyActiveMode()
  {
    // True for modes 1 through 6, with the four handle checks covering 2 to 5.
    return (mode == 1) || (isTopRightHandle()) || (isTopLeftHandle()) || (isBottomRightHandle()) || (isBottomLeftHandle()) || (mode == 6);
  }
  
  public final boolean isTopLeftHandle()
  {
    return mode == 2;
  }
  
  public final boolean isTopRightHandle()
  {
    return mode == 3;
  }
  
  public final boolean isBottomLeftHandle()
  {
    return mode == 4;
  }
  
  public final boolean isBottomRightHandle()
  {
    return mode == 5;
  }
  
  @Override
  public final boolean onDoubleTapEvent(MotionEvent event)
  {
    return super.onDoubleTapEvent(touchEvent);
  }
  
  @Override
  public final boolean onDown(MotionEvent event)
  {
    // The superclass gets the stored touch event, while the event received here is kept in
    // events[0] as the drag's start point.
    boolean bool = super.onDown(touchEvent);
    events[0] = event;
    return bool;
  }
  
  @Override
  protected final int getTargetMode(MotionEvent event)
  {
    // Mode lookup goes to the active sheet view's shape tracker; that view must be an
    // EditorSheetView or the cast throws.
    return ((EditorSheetView)bookView.getActiveSheetView()).getShapeTracker().getTargetModeAt(event);
  }
  
  @Override
  public final void onLongPress(MotionEvent event)
  {
    super.onLongPress(touchEvent);
  }
  
  @Override
  public final boolean onPointerDown(MotionEvent event)
  {
    return super.onPointerDown(touchEvent);
  }
  
  @Override
  public final boolean onPointerUp(MotionEvent event)
  {
    return super.onPointerUp(touchEvent);
  }
  
  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    // Unlike the other callbacks, scrolls pass their own events through unchanged.
    return super.onScroll(e1, e2, distanceX, distanceY);
  }
  
  @Override
  public final boolean onSingleTapConfirmed(MotionEvent event)
  {
    return super.onSingleTapConfirmed(touchEvent);
  }
  
  @Override
  public final boolean onSingleTapUp(MotionEvent event)
  {
    return super.onSingleTapUp(touchEvent);
  }
  
  @Override
  public final boolean onUp(MotionEvent event)
  {
    return super.onUp(touchEvent);
  }
  
  @Override
  public final void updateTracker(Object target)
  {
    // The target must be a ShapeContainer; any other type throws ClassCastException.
    onTargetUpdate((ShapeContainer)target);
  }
}
