/*
 * Lays out a NotePad over the whole area, with a NotepadToolbar pinned to the bottom edge, and can
 * shrink the pad into a presenter layout. Only the constructor that takes attributes builds these
 * children. The pad sits in a vertical column inside a horizontal wrapper, and each has a spacer
 * whose weight is normally 0. setPresenterMode redistributes those weights.
 */
package com.tf.thinkdroid.show.notepad;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.show.ShowActivity;

public class NotePadContainer extends RelativeLayout {
	private NotePad notePad;
	private NotepadToolbar controls;
	private ShowActivity activity;
	private LinearLayout column;
	private View topSpacer, leftSpacer;
	
	public NotePadContainer(Context context) {
		// Builds no children, so getNotePad and getControls return null for a container made this
		// way.
		super(context);
	}
	
	public NotePadContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (ShowActivity) context;
		notePad = new NotePad(activity);
		controls = new NotepadToolbar(activity);
		
		// In show mode 7 the pad is created but never added, and column and both spacers stay
		// null, so setPresenterMode relies on a show mode other than 7.
		if(activity.getShowMode() != 7) {
			initializeMainNotePad();
		}

		float controllerHeight = getContext().getResources().getDimension(
				R.dimen.note_pad_controller_park_height);
		LayoutParams controllerParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) controllerHeight);
		controllerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// For right-to-left layouts, the toolbar is pinned to the bottom right instead of the
		// bottom left.
		if(activity.rightToLeft) {
			controllerParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		addView(controls.getRoot(), controllerParam);
	}
	
	private void initializeMainNotePad() {
		LinearLayout wrapper = new LinearLayout(activity);
		LinearLayout.LayoutParams wrapperParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		wrapper.setOrientation(LinearLayout.HORIZONTAL);
		wrapper.setGravity(Gravity.CENTER);
		wrapper.setLayoutParams(wrapperParam);
		// Weight sums of 1 make the weights below direct fractions of the wrapper's width and of
		// the column's height.
		wrapper.setWeightSum(1.0f);
		
		LinearLayout.LayoutParams leftSpacerParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.f);
		LinearLayout.LayoutParams columnParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.f);
		LinearLayout.LayoutParams topSpacerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.f);
		LinearLayout.LayoutParams notePadParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.f);
		
		topSpacer = new View(activity);
		topSpacer.setVisibility(GONE);
		
		column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setWeightSum(1.0f);
		// The pad is added before the top spacer, so in presenter mode the spacer's share of the
		// height lies below the pad.
		column.addView(notePad, notePadParam);
		column.addView(topSpacer, topSpacerParam);
		wrapper.addView(column, columnParam);
		// Forces left-to-right here so the column and spacer keep their child order in
		// right-to-left locales.
		if(activity.rightToLeft){
			wrapper.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		leftSpacer = new View(activity);
		leftSpacer.setVisibility(GONE);
		wrapper.addView(leftSpacer, leftSpacerParam);
		
		
		addView(wrapper);
	}
	
	public final NotePad getNotePad() {
		return notePad;
	}
	public final NotepadToolbar getControls() {
		return controls;
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches unconsumed by the container itself.
		return false;
	}
	
	public void setPresenterMode(boolean presenterMode) {
		LinearLayout.LayoutParams leftSpacerParam;
		LinearLayout.LayoutParams columnParam;
		LinearLayout.LayoutParams notePadParam;
		LinearLayout.LayoutParams topSpacerParam;
		
		notePad.setVisibility(View.GONE);
		
		// Presenter mode gives the column 75 percent of the width and the pad 80 percent of the
		// column's height. For a 1000 by 600 wrapper, the pad gets about 750 by 480 before PadView
		// fits it to the slide's aspect ratio.
		if(presenterMode) {
			leftSpacerParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, .25f);
			columnParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, .75f);
			topSpacerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, .2f);
			notePadParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, .8f);
			topSpacer.setVisibility(VISIBLE);
			leftSpacer.setVisibility(VISIBLE);
		} else {
			// Leaving presenter mode also resets the pad's scale to 1 and hides both spacers.
			notePad.setVisibility(View.GONE);
			notePad.scale = 1;
			topSpacer.setVisibility(GONE);
			leftSpacer.setVisibility(GONE);
			notePad.setVisibility(View.VISIBLE);
			leftSpacerParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.f);
			columnParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.f);
			topSpacerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.f);
			notePadParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.f);
		}
		
		leftSpacer.setLayoutParams(leftSpacerParam);
		column.setLayoutParams(columnParam);
		notePad.setLayoutParams(notePadParam);
		topSpacer.setLayoutParams(topSpacerParam);
		
		// The pad is hidden while its layout parameters change, then made visible again here.
		notePad.setVisibility(View.VISIBLE);
	}
}
