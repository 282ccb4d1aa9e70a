/*
 * Toggles whether all cell comments are shown, using the viewer's pending flag as the record of
 * the current state. doIt flips that state, clears shape selection on every sheet, and notifies
 * the viewer with a "hideAllComments" property event on the active sheet.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;
import com.tf.thinkdroid.R;

public final class HideCommentsAction extends CalcControlledDialog {
   /**
    * The id argument is not used; the action is always bound to the hide-all-comments resource id.
    */
   public HideCommentsAction(TFActivity activity, int id) {
      super(activity, R.id.calc_action_hide_all_comments);
   }

   /**
    * The hidden argument does not change what happens: every sheet's shape range is walked either
    * way.
    */
   private void setCommentsHidden(boolean hidden) {
      CalcDocument book = this.getViewer().getBook();

      for (int index = 0; index < book.getSheetCount(); ++index) {
         Iterator iterator = book.getSheet(index).getShapeContainer().toShapeRange().iterator();

         while (iterator.hasNext()) {
            IShape shape = (IShape) iterator.next();
            // The comments are not shapes of the sheets here: the views show or hide them on
            // "hideAllComments". A selected shape is deselected on either toggle.
            if (shape.isSelected()) {
               shape.setSelected(false);
            }
         }
      }

   }

   @Override
   protected final void doIt(ActionContext context) {
      // A set flag means comments are hidden now, so this branch shows them and clears the flag;
      // the else branch hides them and sets it.
      if (this.getViewer().getPendingFlag()) {
         this.setCommentsHidden(false);
         CVMutableEvent event = CVMutableEvent.obtain(this.getViewer().getBook().getActiveSheet(), "hideAllComments", null, Boolean.valueOf(false));
         this.getViewer().propertyChange(event);
         // The event is taken from a pool by obtain and handed back once propertyChange returns.
         event.recycle();
         this.getViewer().setPendingFlag(false);
      } else {
         this.setCommentsHidden(true);
         CVMutableEvent event = CVMutableEvent.obtain(this.getViewer().getBook().getActiveSheet(), "hideAllComments", null, Boolean.valueOf(true));
         this.getViewer().propertyChange(event);
         event.recycle();
         this.getViewer().setPendingFlag(true);
      }
   }
}
