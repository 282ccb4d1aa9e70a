/*
 * Editor header view that draws nothing on sheets of type 2, ignores long presses, and refuses
 * touches while the activity's touchLocked flag is set.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetHeaderView;

public class EditorSheetHeaderView extends SheetHeaderView {

	public EditorSheetHeaderView(Context context, BookView bookView) {
		super(context, bookView);
	}
	
	@Override
	public void onDraw(Canvas canvas) {

		if(bookView.getBook().getActiveSheet().getSheetType() == 2) {
        	return;
        }
		
		super.onDraw(canvas);
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // Returning false here keeps the event from reaching the base header's touch handling.
		 if (((CalcEditorActivity)getContext()).touchLocked) {
			 return false;
		 }
		
		return super.onTouchEvent(event);
	}
}
