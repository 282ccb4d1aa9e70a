package com.tf.thinkdroid.write.ni.viewer;

/**
 * The viewer's active event handler: it recomputes the shape selection after the views were
 * rebuilt (a configuration change).
 */
public interface ViewerHandler {

	void updateShapeSelection();
}
