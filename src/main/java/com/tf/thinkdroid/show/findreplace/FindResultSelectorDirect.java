/*
 * Shows a search match like FindResultSelector, but keeps an edit that is already in progress and
 * repaints the selection afterwards.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.PositionConstants;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowInputController;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.TextPosition;

public final class FindResultSelectorDirect extends FindResultSelector
{
  @Override
  protected final void selectResult(ShowActivity context, SearchMatch match, DefaultStyledDocument doc)
  {
    try
    {
      ShowInputController viewMode = context.getViewMode();
      if ((match != null) && (doc != null))
      {
        // When editing is already on, doc is not opened, so the offsets are applied to the
        // document that is being edited now.
        if (!viewMode.isEditing())
        {
          viewMode.beginTextEdit(doc, null, null, false);
        }

        SelectableRootView rootView = viewMode.getRootView();
        rootView.getSelectionModel().setSelection(new TextPosition(match.startOffset, PositionConstants.START_BIAS, match.endOffset, PositionConstants.END_BIAS, 0, 0));

        // Redraws the selection at once; a null match or doc skips all of this and changes
        // nothing.
        rootView.refreshSelection();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
