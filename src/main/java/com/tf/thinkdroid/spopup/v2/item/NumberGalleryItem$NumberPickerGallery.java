/*
 * A horizontal Gallery that scrolls through the owning NumberGalleryItem's value list and turns
 * the user's choices into action dispatches through the owner. It creates the owner's adapter and
 * reads the owner's values, selectedIndex and action id, so the owner's list must be filled before
 * a picker is built. Flings are clamped to fixed speeds, and touches are consumed while the
 * gallery is disabled.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import com.tf.thinkdroid.R;

public class NumberGalleryItem$NumberPickerGallery extends Gallery {
	final NumberGalleryItem owner;
	
	public NumberGalleryItem$NumberPickerGallery(NumberGalleryItem ngi, Context context) {
		super(context);
		owner = ngi;
		// Creates the adapter and stores it on the owner, where refresh later notifies it.
		if (getAdapter() == null) {
			owner.adapter = new NumberGalleryAdapter(owner);
			setAdapter(owner.adapter);
		} else {
			Log.e("NumberPickerItem", "adapter update ?");
		}
		
		setHorizontalFadingEdgeEnabled(true);
		setFadingEdgeLength(owner.resources.getDimensionPixelSize(R.dimen.spopup_number_gallery_fading_edge));
		// getDimension is cast to int, which drops any fraction; the fading edge uses
		// getDimensionPixelSize instead.
		setSpacing((int) owner.resources.getDimension(R.dimen.spopup_number_gallery_spacing));
		// Selection callbacks wait until a fling settles, so the selection listener dispatches
		// once for the landing value rather than for each value passed.
		setCallbackDuringFling(false);
		setLongClickable(true);
		
		// Long-press dispatch is registered only up to KitKat. It sends the pressed item's value
		// without moving selectedIndex.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			setOnItemLongClickListener(new OnItemLongClickListener() {
				public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
					owner.dispatchAction(owner.getActionId(), owner.values.get(i));
					return true;
				}
			});
		}
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView adapterview, View view, int position, long id) {
				// Tapping the centered item sends its value again; a click at any other position
				// dispatches nothing here.
				if (position == owner.selectedIndex) {
					owner.dispatchAction(owner.getActionId(), owner.values.get(owner.selectedIndex));
				}
			}
		});
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The value moved to the middle runs the gallery's action with that value, as the
			// actions of its id read it (a font size, an indent level, a width); the position
			// setSelected shows, the value the selection has, runs none.
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				if (position != owner.selectedIndex) {
					// selectedIndex is updated before the dispatch, so a repeated selection event
					// for the same position sends nothing.
					owner.selectedIndex = position;
					owner.dispatchAction(owner.getActionId(), owner.values.get(position));
				}
			}

			public final void onNothingSelected(AdapterView parent) {
			}
		});
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		final float TH_VELOCITY_X = 4000.0f;
		final float FIXED_VELOCITY_1 = -400.0f;
		final float FIXED_VELOCITY_2 = 400.0f;
		final float FIXED_VELOCITY_3 = -2020.0f;
		final float FIXED_VELOCITY_4 = 1900.0f;
		
		// Replace the horizontal velocity with a fixed slow or fast value depending on the fling strength
		if (Math.abs(velocityX) < TH_VELOCITY_X) {
			if (velocityX < 0.0f) {
				velocityX = FIXED_VELOCITY_1;
			} else {
				velocityX = FIXED_VELOCITY_2;
			}
		} else if (velocityX < 0.0f) {
			velocityX = FIXED_VELOCITY_3;
		} else {
			velocityX = FIXED_VELOCITY_4;
		}
		
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
	public final void refresh() {
		owner.adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		// While the gallery is disabled, every touch is consumed and ignored, so it cannot scroll.
		if (isEnabled()) {
			return super.onTouchEvent(motionevent);
		}
		return true;
	}
}
