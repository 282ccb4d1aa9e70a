package com.tf.thinkdroid.write.ni.viewer;

/**
 * Go-to-page dialog of a write activity; the dialog itself is the AbstractWriteActivity$Goto piece.
 */
class Goto extends AbstractWriteActivity$Goto {

	Goto(AbstractWriteActivity activity) {
		super(activity, activity);
	}
}
