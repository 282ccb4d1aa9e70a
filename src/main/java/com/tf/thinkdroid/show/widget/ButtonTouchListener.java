/*
 * Tints a pressed ImageButton with a highlight color and clears the tint on release or cancel; any
 * other view gets a transparent background on release.
 */
package com.tf.thinkdroid.show.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Highlights toolbar buttons while they are pressed
 */
public final class ButtonTouchListener implements View.OnTouchListener{

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// get Action
		int action = event.getAction();
		switch(action){
			
			// ACTION_DOWN
			case 0:
				if(view instanceof ImageButton)
					((ImageButton)view).setColorFilter(view.getContext().getResources().getColor(R.color.show_button_pressed_highlight));
				break;
				
			// ACTION_UP || ACTION_CANCEL	
			case 1:
			case 3:
				if(view instanceof ImageButton)
					((ImageButton)view).clearColorFilter();
				else 	view.setBackgroundColor(0);
				break;
		}
		// Returning false leaves the event unconsumed, so the view's normal click handling still
		// runs.
		return false;
	}

}
