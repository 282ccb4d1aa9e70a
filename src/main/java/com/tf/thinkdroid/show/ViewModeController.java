package com.tf.thinkdroid.show;

/**
 * The input mode of a show screen as its views see it: a view that takes the touches for itself
 * (a comment being edited) turns the screen's gestures off meanwhile.
 */
public interface ViewModeController {

	void setGestureEnabled(boolean enabled);
}
