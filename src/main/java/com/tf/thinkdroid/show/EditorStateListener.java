/*
 * Reacts to a state change that carries a slide index: it points that slide's comment tracker at
 * the editor's selected comment and refreshes the selection overlay when it is visible. The work
 * is deferred through the editor's postRunnable, and it is skipped when the selection controller
 * is interactive or the edit state is suspended.
 */
package com.tf.thinkdroid.show;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;

final class EditorStateListener
  implements StateChangeListener
{
  final ShowEditorActivity editor;

  EditorStateListener(ShowEditorActivity editor)
  {
    this.editor = editor;
  }

  @Override
  public final void stateChanged(StateChangeEvent event)
  {
    // Changes are ignored in full screen (isInteractive(); isBusy() is the normal view) or while
    // the view is suspended.
    if ((this.editor.getSelectionController().isInteractive()) || (this.editor.getEditState().suspended))
    {
      return;
    }
    // The event value is expected to be a Long slide index, narrowed here to int.
    final int slideIndex = (int)((Long)event.getValue()).longValue();
    this.editor.postRunnable(new Runnable()
    {
      public final void run()
      {
        try
        {
          if (editor.getSlideShowModel() != null)
          {
            SlideView slideView = editor.getSlideRenderer().getExistingSlideView(slideIndex);
            if (slideView != null) {
              ShowComment comment = editor.getSelectedComment();
              // Tracker 1 always receives the current comment, so a null selection clears its
              // target; it becomes the selected tracker only when a comment is selected.
              slideView.getTracker(1).setTarget(comment);
              if (comment != null)
                slideView.setSelectedTracker(1);
            }
            if (editor.getSelectionController().isOverlayVisible())
              editor.getSelectionController().refreshEditor();
          }
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }
}
