package com.lordedor.office;

import android.view.View;

/**
 * Told when the document view has moved (scrolled, zoomed, paged).
 */
public interface OnPositionChangeListener {
	void onPositionChanged(View view);
}
