/*
 * An action that splits table cells. doIt reads the column and row counts from the action context
 * and passes them, with the stored document id, to the write interface.
 */
package com.tf.thinkdroid.write.ni.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.write.ni.WriteInterface;

class WriteEditorActionManager$SplitCellsAction extends ActionEventUtils {
    	/*package*/ final WriteEditorActionManager manager;
		private int mDocId;
		private WriteInterface mNi;

		public WriteEditorActionManager$SplitCellsAction(WriteEditorActionManager manager, int docId, WriteInterface ni){
			super(manager.mWriteActivity, 0);
			this.manager = manager;
			mDocId = docId;
			mNi = ni;
		}

		@Override
		protected void doIt(ActionContext context) {
			// Both values must be stored as Integer under "cols" and "rows"; any other type fails
			// the cast.
			int cols = ((Integer)context.get("cols")).intValue();
			int rows = ((Integer)context.get("rows")).intValue();
			mNi.splitCells(mDocId, cols, rows);
		}
	}
