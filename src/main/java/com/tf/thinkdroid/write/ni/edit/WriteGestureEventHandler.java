/*
 * Turns recognized pen gestures into text edits on the open write document, and reveals a gesture
 * button once input filtering ends. Each edit gesture maps a screen point to a document position
 * with informPosition, then selectPosition, and acts only if a caret results. It then reads the
 * caret into the shared range field and calls replaceText. The range-delete and merge gestures
 * inform a second point and read it with getInformedRange instead of selecting it. Shape and word
 * recognition callbacks do nothing.
 */
package com.tf.thinkdroid.write.ni.edit;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.ni.Range;
import com.tf.thinkdroid.recognize.Constants.GestureType;
import com.tf.thinkdroid.recognize.Constants._ShapeType;
import com.tf.thinkdroid.recognize.GestureListener;
import com.tf.thinkdroid.recognize.ShapeListener;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.IWriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;
import java.util.List;

public class WriteGestureEventHandler extends WriteEditEventHandler implements GestureListener, ShapeListener {
	
	View gestureButton;
	/**
	 * Scratch range reused by every gesture branch; each getRange, getInformedRange or
	 * getWhitespaceRange call overwrites mStart and mEnd, so a value must be copied out before the
	 * next call.
	 */
	private Range range = new Range();
	
	public WriteGestureEventHandler(WriteInterface writeInterface
			, WriteDocument document, AbstractWriteActivity activity, IWriteView view) {
		super(writeInterface, document, activity, view);
	}

	@Override
	public void onFilterEnded(int i) {
		super.onFilterEnded(i);
		// A null button means none was set, and an already visible one needs no post; post runs
		// the change on the view's UI thread.
		if (gestureButton != null) {
			if (gestureButton.getVisibility() != View.VISIBLE) {
				view.post(new Runnable() {
					@Override
					public void run() {
						gestureButton.setVisibility(View.VISIBLE);						
					}
				});
			}
		}
	}

	@Override
	public void onGesturePerformed(String text, List pointList,
			GestureType gestureType, PointF startPoint, PointF endPoint,
			int orientation, ArrayList contextInfo) {
		switch (gestureType) {
		case GESTURE_LINEFEED:
		{
			// The first contextInfo element must be a PointF, and an empty list throws here.
			PointF point = (PointF)contextInfo.get(0);
			writeInterface.informPosition(document.getDocType(), document.getDocId(), point.x, point.y, false, false, true);
			writeInterface.selectPosition(document.getDocType(), document.getDocId());
			
			if (writeInterface.hasCaret(document.getDocId())) {
				writeInterface.getRange(document.getDocId(), range);
				// Equal start and end with a length of one inserts a newline at the caret without
				// removing anything.
				writeInterface.replaceText(document.getDocId(), range.mStart, range.mStart, "\n", 1, 0, false, false);
				
				view.setCaretHandlerVisible(true);
				view.postInvalidate();
			}
		}
		break;
		case GESTURE_SPACE:
		{
			PointF point = (PointF)contextInfo.get(0);
			writeInterface.informPosition(document.getDocType(), document.getDocId(), point.x, point.y, false, false, true);
			writeInterface.selectPosition(document.getDocType(), document.getDocId());
			
			if (writeInterface.hasCaret(document.getDocId())) {
				writeInterface.getRange(document.getDocId(), range);
				writeInterface.replaceText(document.getDocId(), range.mStart, range.mStart, " ", 1, 0, false, false);
				
				view.setCaretHandlerVisible(true);
				view.postInvalidate();
			}
		}
		break;
		case GESTURE_DELETE:
		{
			// Uses startPoint instead of contextInfo, and passes false as the last flag where the
			// insert gestures pass true.
			writeInterface.informPosition(document.getDocType(), document.getDocId(), startPoint.x, startPoint.y, false, false, false);
			writeInterface.selectPosition(document.getDocType(), document.getDocId());
			
			if (writeInterface.hasCaret(document.getDocId())) {
				writeInterface.getRange(document.getDocId(), range);
				// Removes the single character after the caret, e.g. a caret at 5 replaces 5 to 6
				// with nothing.
				writeInterface.replaceText(document.getDocId(), range.mStart, range.mStart + 1, "", 0, 0, false, true);
				
				view.setCaretHandlerVisible(true);
				view.postInvalidate();
			}
		}
		break;
		case GESTURE_CHARS_DELETE:
		{
			float start = 0;
			float end = 0;
			// An end x of -1 marks a missing end point, and the gesture is then ignored.
			if (endPoint.x != -1) {
				// Orders the x values so start is leftmost, e.g. start 120 and end 40 become 40
				// and 120; both points use startPoint.y so they fall on one line.
				if (startPoint.x <= endPoint.x) {
					start = startPoint.x;
					end = endPoint.x;
				} else {
					start = endPoint.x;
					end = startPoint.x;
				}
				
				int start_index = 0;
				writeInterface.informPosition(document.getDocType(), document.getDocId(), start, startPoint.y, false, false, false);
				writeInterface.selectPosition(document.getDocType(), document.getDocId());
				
				if (writeInterface.hasCaret(document.getDocId())) {
					writeInterface.getRange(document.getDocId(), range);
					start_index = range.mStart;

					int end_index = 0;
					// The end position is only informed, not selected, and its index is taken from
					// mStart of the informed range.
					writeInterface.informPosition(document.getDocType(), document.getDocId(), end, startPoint.y, false, false, false);
					writeInterface.getInformedRange(document.getDocId(), range);
					end_index = range.mStart;
					
					// Deletes everything between the two mapped indexes.
					writeInterface.replaceText(document.getDocId(), start_index, end_index, "", 0, 0, false, true);
					
					view.setCaretHandlerVisible(true);
					view.postInvalidate();
				}
			}
		}
		break;
		case GESTURE_MERGE:
		{
			writeInterface.informPosition(document.getDocType(), document.getDocId(), startPoint.x, startPoint.y, false, false, true);
			writeInterface.selectPosition(document.getDocType(), document.getDocId());
			
			if (writeInterface.hasCaret(document.getDocId())) {
				int start, end;
				writeInterface.getRange(document.getDocId(), range);
				start = range.mStart;
				
				// Like the delete case, the end point is mapped on the start point's y.
				writeInterface.informPosition(document.getDocType(), document.getDocId(), endPoint.x, startPoint.y, false, false, true);
				writeInterface.getInformedRange(document.getDocId(), range);
				end = range.mStart;
				
				// Fills range with the whitespace span between the two indexes; a negative mStart
				// means none was found and nothing is changed.
				writeInterface.getWhitespaceRange(document.getDocId(), start, end, range);
				System.out.println("WriteGestureEventHandler.onGesturePerformed() - merge words - start : " + range.mStart + ", end : " + range.mEnd);
				
				if (range.mStart >= 0) {
					// mEnd is passed plus one so the character at mEnd is removed too, e.g. 10 and
					// 11 remove two characters.
					writeInterface.replaceText(document.getDocId(), range.mStart, range.mEnd + 1, "", 0, 0, false, true);
				}
			}
		}
		break;
		
		}
	}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Adds nothing to the inherited scaling behaviour.
		return super.onScale(detector);
	}
	
	public void onRecognizePerformed(String word, List pointList) {
	}

	@Override
	public void onShapePerformed(String text, List pointList,
			_ShapeType shapeType, PointF topLeft, float width, float height,
			RectF rectBound, float skewAngle, Path shapePath, int orientation,
			ArrayList contextInfo) {
	}
	
	public void setGestureButton(View button) {
		// The stored button is shown by onFilterEnded.
		gestureButton = button;
	}
	
}
