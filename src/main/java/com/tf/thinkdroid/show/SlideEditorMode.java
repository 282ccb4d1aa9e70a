package com.tf.thinkdroid.show;

import android.widget.TextView;

import com.tf.show.doc.Notes;
import com.tf.show.doc.Slide;

/**
 * The show editor's mode with its content panel: the panel shows the notes text of a slide.
 */
public final class SlideEditorMode extends EditorMode {

	private TextView contentView;

	private Slide contentSlide;

	public final void setContentView(TextView view) {
		contentView = view;
	}

	public final Slide getContentSlide() {
		return contentSlide;
	}

	/** Shows the notes of the slide in the content panel (empty when it has none). */
	public final void showContent(Slide slide) {
		contentSlide = slide;
		if (contentView != null) {
			Notes notes = slide == null ? null : slide.getNotes();
			String text = notes == null ? null : notes.getNoteText();
			contentView.setText(text == null ? "" : text);
		}
	}

	@Override
	public void reset() {
		super.reset();
		contentSlide = null;
	}
}
