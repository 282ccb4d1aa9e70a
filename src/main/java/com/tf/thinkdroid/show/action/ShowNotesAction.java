package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.show.doc.Notes;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowNoteActivity;
import com.tf.thinkdroid.show.undo.ShowNoteEdit;

/**
 * The note button: shows the current slide's speaker note, read only in the slide show; in the
 * editor the note screen edits it, and the note it returns is kept (an undoable ShowNoteEdit).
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
        intent.putExtra("title", a.getText(R.string.show_speaker_note));
        if (isEditable()) {
            intent.setAction(Intent.ACTION_EDIT);
        }
        return intent;
    }

    private boolean isEditable() {
        final ShowActivity a = getShowActivity();
        return a instanceof ShowEditorActivity && !a.getShowState().isReadOnly() && !a.getViewMode().isSlideShowMode();
    }

    /** The read-only note screen returns nothing to wait for; the editable one returns the note. */
    @Override
    public final int getActionID() {
        return isEditable() ? super.getActionID() : -1;
    }

    @Override
    protected final boolean handleResult(ActionContext actionContext) {
        final Intent data = getExtraIntent(actionContext);
        final Slide slide = getShowActivity().getCurrentSlide();
        if (data == null || slide == null) {
            return false;
        }
        final String text = String.valueOf(data.getCharSequenceExtra("note"));
        if (slide.getNotes() == null) {
            slide.setNotes(new Notes());
        }
        getShowActivity().getUndoController().postEdit(new ShowNoteEdit(getShowActivity(), slide, text));
        slide.getNotes().setNoteText(text);
        getShowActivity().onPresentationChanged(true);
        return true;
    }
}
