package com.lordedor.office;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * A handler that follows the viewer screen's life, made by the class name the resource
 * {@code hwp_action_handler} gives (none when it is empty).
 */
public interface IHncActivityListener {
	void setActivity(Activity activity);

	void setContentView(View view);

	void onCreate();

	void onResume();

	void onPause();

	void onDestroy();

	/** True when it took the key. */
	boolean dispatchKeyEvent(KeyEvent event);
}
