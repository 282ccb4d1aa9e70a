package com.tf.thinkdroid.show;

/**
 * Whether the show editor's editing is suspended (while a slide show or a dialog has the screen).
 */
public final class EditState {

	public boolean suspended = false;

	/** Whether the shapes of a group are edited one by one (their text boxes then stand in the slide's space). */
	public boolean groupEditing = false;
}
