package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.widget.PageFinder;

/**
 * The page finder of a show screen: the finder view hands its page moves on to the screen.
 */
final class DelegatingTrackListener implements PageFinder {

	DelegatingTrackListener() {
	}
}
