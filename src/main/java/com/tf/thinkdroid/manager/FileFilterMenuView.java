/*
 * A row of six filter buttons in a FrameLayout, with one marked selected at a time. A click maps
 * its button to an index 0 to 5 and passes it to setFileFilter. setFileFilter clears every button,
 * selects the matching one and reports the index to the registered FileActionListener. Focus
 * changes are mirrored onto the pressed state. A long click shows the button's content description
 * in a toast placed near the button and cancels any earlier toast.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

public class FileFilterMenuView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener {

	/**
	 * Receives each selected index. It stays null until setFileFilterMenuClickListener is called,
	 * and until then changes are not reported.
	 */
	private FileActionListener listener;
	
	/**
	 * Current filter index, 0 to 5. The numbering follows the field names, not lookup order: index
	 * 1 is the filter_hangul button, which is found after the document and archive buttons.
	 */
	private int filterIndex = 0;
	
	private View filterButton0;
	private View filterButton1;
	private View filterButton2;
	private View filterButton3;
	private View filterButton4;
	private View filterButton5;
	
	/**
	 * Most recent long-click toast, kept so a new long click or detaching from the window can
	 * cancel it.
	 */
	private Toast toast;
	
	public FileFilterMenuView(Context context) {
		super(context);
		
		LayoutInflater inf = LayoutInflater.from(context);
		View content = inf.inflate(R.layout.file_filter_menu, this);
		
		filterButton0 = content.findViewById(R.id.filter_folder);
		filterButton0.setOnClickListener(this);
		filterButton0.setOnLongClickListener(this);
		filterButton0.setOnFocusChangeListener(this);
		
		filterButton2 = content.findViewById(R.id.filter_document);
		filterButton2.setOnClickListener(this);
		filterButton2.setOnLongClickListener(this);
		filterButton2.setOnFocusChangeListener(this);
		
		filterButton3 = content.findViewById(R.id.filter_archive);
		filterButton3.setOnClickListener(this);
		filterButton3.setOnLongClickListener(this);
		filterButton3.setOnFocusChangeListener(this);
		
		filterButton1 = content.findViewById(R.id.filter_hangul);
		filterButton1.setOnClickListener(this);
		filterButton1.setOnLongClickListener(this);
		filterButton1.setOnFocusChangeListener(this);
		
		filterButton4 = content.findViewById(R.id.filter_image);
		filterButton4.setOnClickListener(this);
		filterButton4.setOnLongClickListener(this);
		filterButton4.setOnFocusChangeListener(this);
		
		filterButton5 = content.findViewById(R.id.filter_audio);
		filterButton5.setOnClickListener(this);
		filterButton5.setOnLongClickListener(this);
		filterButton5.setOnFocusChangeListener(this);
		
		filterButton5.setVisibility(View.VISIBLE);

		// Runs in the constructor before any listener can be set, so this initial selection of
		// index 0 is not reported.
		setFileFilter(filterIndex);
	}
	
	@Override
	public void onClick (final View v) {
		// A view that matches no button leaves filterIndex unchanged; setFileFilter then
		// re-applies and re-reports the current index.
		if (v == filterButton0){
			filterIndex = 0;
		} else if (v == filterButton1){
			filterIndex = 1;
		} else if (v == filterButton2){
			filterIndex = 2;
		} else if (v == filterButton3){
			filterIndex = 3;
		} else if (v == filterButton4){
			filterIndex = 4;
		} else if (v == filterButton5){
			filterIndex = 5;
		}
		setFileFilter(filterIndex);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Cancels an outstanding toast so it does not outlive the view's attachment to the window.
		if (toast != null) {
			toast.cancel();
		}
	}
	
	@Override
	public void onFocusChange (final View v, final boolean f) {
		// A focused button draws as pressed, and loses that state when focus leaves.
		if (v == filterButton0){
			filterButton0.setPressed(f);
		} else if (v == filterButton1){
			filterButton1.setPressed(f);
		} else if (v == filterButton2){
			filterButton2.setPressed(f);
		} else if (v == filterButton3){
			filterButton3.setPressed(f);
		} else if (v == filterButton4){
			filterButton4.setPressed(f);
		} else if (v == filterButton5){
			filterButton5.setPressed(f);
		}		
	}
	
	@Override
	public boolean onLongClick (final View v) {
		// Stays false when the view has no content description, so the long click is not consumed.
		boolean result = false;
		CharSequence title = v.getContentDescription();
		if (!TextUtils.isEmpty(title)) {
			int[] loc = new int[2];
			Rect r = new Rect();
			
			v.getLocationOnScreen(loc);
			v.getWindowVisibleDisplayFrame(r);
			
			Context context = getContext();
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(context, title, Toast.LENGTH_SHORT);
			// This gives y = loc[1] - r.top - height/2, e.g. loc[1] 300, r.top 50, height 80 gives y
			// 210.
			int statusHeight = r.top;
			// x is the button's left edge on screen, so the toast lines up with it horizontally.
			int x = loc[0];
			int y = loc[1] - statusHeight - (v.getHeight() / 2);
			toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
			toast.show();
			result = true;
		}
		return result;
	}
	
	/**
	 * Every button is cleared first. An index outside 0 to 5 leaves none selected but is still
	 * reported to the listener.
	 */
	public void setFileFilter (final int selected) {
		filterButton0.setSelected(false);
		filterButton2.setSelected(false);
		filterButton3.setSelected(false);
		filterButton1.setSelected(false);
		filterButton4.setSelected(false);
		filterButton5.setSelected(false);
		
		switch (selected){
		case 0:
			filterButton0.setSelected(true);
			break;
		case 1:
			filterButton1.setSelected(true);
			break;
		case 2:
			filterButton2.setSelected(true);
			break;
		case 3:
			filterButton3.setSelected(true);
			break;
		case 4:
			filterButton4.setSelected(true);
			break;
		case 5:
			filterButton5.setSelected(true);
			break;
		}
		if (listener != null){
			listener.onFilterSelected(selected);
		}
	}
		
	/**
	 * Replaces any earlier listener; passing null stops reporting.
	 */
	public void setFileFilterMenuClickListener (FileActionListener menuListener){
		listener = menuListener;
	}
}
