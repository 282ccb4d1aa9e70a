package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.comment.CommentManager;

final class ShowEditorActivity$2$1
        implements Runnable
{
    final CharSequence text;
    final ShowEditorActivity$2 outer;

    ShowEditorActivity$2$1(ShowEditorActivity$2 showeditoractivity_2, CharSequence charsequence)
    {
        outer = showeditoractivity_2;
        text = charsequence;
    }

    /**
     * Replaces the comment editor's current selection with the pasted text. An empty selection
     * inserts at the caret.
     */
    public final void run()
    {
        CommentManager manager = outer.activity.getCommentManager();
        CharSequence charsequence = text;
        int i = ((manager.editor.getSelectionStart()));
        int j = ((manager.editor.getSelectionEnd()));
        ((manager.editor.getText())).replace(Math.max(0, Math.min(i, j)), Math.max(0, Math.max(i, j)), charsequence);
    }
}
