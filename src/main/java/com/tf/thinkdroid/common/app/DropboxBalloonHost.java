package com.tf.thinkdroid.common.app;

import android.widget.PopupWindow;

/**
 * A viewer screen that shows the Dropbox balloon and keeps it while it is up.
 */
public interface DropboxBalloonHost {

	PopupWindow getDropboxBalloon();

	void setDropboxBalloon(PopupWindow balloon);
}
