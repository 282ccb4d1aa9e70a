package com.tf.thinkdroid.show.event;

/**
 * What a running slide show is told by its controls and keys: move on (the next step or slide)
 * or back, go on after a pause, and end.
 */
public interface SlideShowEventListener {

	void advance(boolean forward);

	void previous();

	void resume();

	void stop();
}
