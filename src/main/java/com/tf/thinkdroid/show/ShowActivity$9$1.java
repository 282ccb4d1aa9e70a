/*
 * Delayed task from ShowActivity$9 that calls update on the find popup with its anchor and -1 for
 * both sizes, once the layout change has settled.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.widget.FinderView;

final class ShowActivity$9$1 implements Runnable {
	final ShowActivity$9 owner;
	final FinderView finderView;

	ShowActivity$9$1(ShowActivity$9 owner, FinderView finderView) {
		super();
		this.owner = owner;
		this.finderView = finderView;
	}

	@Override
	public final void run() {
		finderView.getPopup().update(finderView.getAnchor(), -1, -1);
	}
}
