package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.show.doc.Notes;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowNoteActivity;

/**
 * The slide show's note button: shows the current slide's speaker note (read only).
 */
public final class ShowNotesAction extends ShowAction {

    public ShowNotesAction(final ShowActivity activity, final int commandId) {
        super(activity, commandId);
    }

    @Override
    protected final Intent createIntent() {
        final ShowActivity a = getShowActivity();
        final Intent intent = new Intent(a, ShowNoteActivity.class);
        final Slide slide = a.getCurrentSlide();
        final Notes notes = slide != null ? slide.getNotes() : null;
        intent.putExtra("note", notes != null ? notes.getNoteText() : "");
        return intent;
    }

    /** The note screen returns nothing to wait for. */
    @Override
    public final int getActionID() {
        return -1;
    }
}
