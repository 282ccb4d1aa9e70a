/*
 * Inflates the slide toolbar from a ViewStub, finds its four image buttons and a divider image,
 * and wires them to shared handlers. Callers supply each button's click handler through the
 * setOn…ClickListener methods. This class handles long presses itself by showing the pressed
 * button's tooltip string as a popup message. The constructor needs the stub to be present in the
 * activity's current view tree, because it inflates it at once.
 */
package com.tf.thinkdroid.show.widget;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.thinkdroid.show.ShowActivity;

public final class ToolbarButtons implements View.OnLongClickListener{

	private ShowActivity activity;
	private View container;
	private ImageButton buttonOne; // rename
	private ImageButton buttonTwo; // add slide
	private ImageButton buttonThree; // delete slide
	private ImageButton buttonFour; // up-load
	/**
	 * Divider image from the inflated toolbar, exposed only through getImageView.
	 */
	private ImageView imageView;
	
	public ToolbarButtons(ShowActivity activity) {
		this.activity = activity;
		// A ViewStub replaces itself when it is inflated, so this lookup works only once per
		// activity.
		ViewStub stub = (ViewStub) activity.findViewById(R.id.bottom_sub_toolbar_stub);
		// All later lookups search this inflated root, not the whole activity.
		container = stub.inflate();
		buttonOne = (ImageButton)container.findViewById(R.id.slide_rename_button);
		buttonTwo = (ImageButton)container.findViewById(R.id.slide_new_button);
		buttonThree = (ImageButton)container.findViewById(R.id.slide_delete_button);
		buttonFour = (ImageButton)container.findViewById(R.id.slide_upload_button);
		imageView = (ImageView)container.findViewById(R.id.toolbar_line);
		
		buttonOne.setOnLongClickListener(this);
		buttonTwo.setOnLongClickListener(this);
		buttonThree.setOnLongClickListener(this);
		buttonFour.setOnLongClickListener(this);
		
		ButtonTouchListener buttonTouchListener = new ButtonTouchListener();
		// buttonThree gets no touch listener, so it shows no pressed tint.
		buttonOne.setOnTouchListener(buttonTouchListener);
		buttonTwo.setOnTouchListener(buttonTouchListener);
		buttonFour.setOnTouchListener(buttonTouchListener);
	}
	
	public View getContainer() {
		return container;
	}

	/**
	 * Each setter replaces any click listener set earlier on that button.
	 */
	public void setOnFirstClickListener(View.OnClickListener onClickListener) {
		buttonOne.setOnClickListener(onClickListener);
	}
	
	public ImageButton getButtonOne() {
		return buttonOne;
	}

	public void setOnSecondClickListener(View.OnClickListener onClickListener) {
		buttonTwo.setOnClickListener(onClickListener);
	}
	
	public ImageButton getButtonTwo() {
		return buttonTwo;
	}

	public void setOnThirdClickListener(View.OnClickListener onClickListener) {
		buttonThree.setOnClickListener(onClickListener);
	}
	
	public ImageButton getButtonThree() {
		return buttonThree;
	}
	
	public void setOnFourthClickListener(View.OnClickListener onClickListener) {
		buttonFour.setOnClickListener(onClickListener);
	}
	
	public ImageView getImageView() {
		return imageView;
	}	
	
	/**
	 * No click handler runs unless setOnFourthClickListener was called first.
	 */
	public void performFourthClick() {
		// Sound is muted only for this programmatic click and turned back on afterwards.
		buttonFour.setSoundEffectsEnabled(false);
		buttonFour.performClick();
		buttonFour.setSoundEffectsEnabled(true);
	}

	@Override
	public boolean onLongClick(View v) {
		
		// -1 marks a view that is not one of the four buttons. It is the only value that skips the
		// popup.
		int stringResourceId = -1;
		if(v == buttonOne)
			stringResourceId = R.string.show_slide_rename_tooltip;
		else if(v == buttonTwo)
			stringResourceId = R.string.show_slide_new_tooltip;
		else if(v == buttonThree)
			stringResourceId = R.string.show_slide_delete_tooltip;
		else if(v == buttonFour)
			stringResourceId = R.string.show_slide_upload_tooltip;
		
		// Returning true consumes the long press for the four toolbar buttons. Any other view
		// returns false.
		boolean result = true;
		if(stringResourceId != -1){
			Resources resource = activity.getResources();
			String message = resource.getString(stringResourceId);
			// The pressed button is passed as the popup's anchor view.
			activity.showPopupMessage(message, v, true);
		}
		else{
			result = false;
		}
		
		return result;
	}
}
