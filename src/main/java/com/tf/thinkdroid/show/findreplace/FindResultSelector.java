/*
 * Shows a search match by ending any open text edit, reopening editing on the match's document and
 * selecting the match's range.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.PositionConstants;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowInputController;
import com.tf.thinkdroid.show.text.TextPosition;

public class FindResultSelector
{
  /**
   * The open edit ends first even when match or doc is null, so a null match only leaves editing.
   * The selection spans startOffset to endOffset; exceptions are printed and swallowed, leaving
   * whatever state the failed step reached.
   */
  protected void selectResult(ShowActivity context, SearchMatch match, DefaultStyledDocument doc)
  {
    try
    {
      ShowInputController viewMode = context.getViewMode();
      if (viewMode.isEditing())
      {
        viewMode.endTextEdit();
      }
      if ((match != null) && (doc != null))
      {
        viewMode.beginTextEdit(doc, null, null, false);

        viewMode.getRootView().getSelectionModel().setSelection(new TextPosition(match.startOffset, PositionConstants.START_BIAS, match.endOffset, PositionConstants.END_BIAS, 0, 0));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
