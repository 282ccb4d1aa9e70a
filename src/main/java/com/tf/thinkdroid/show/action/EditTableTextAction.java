/*
 * Starts text editing on the first selected shape. It uses the view mode's current edit document,
 * or creates one for the shape when none is active. For a table shape it begins editing in the
 * cell chosen by the table touch tracker; otherwise it begins with no cell.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowInputController;
import com.tf.thinkdroid.show.ShowSelectionController;
import com.tf.thinkdroid.show.table.TableTouchTracker;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;

public final class EditTableTextAction extends ShowAction {

	/**
	 * The constructor of this Action.
	 * 
	 * @param activity  the ShowEditorActivity that this Action reside in.
	 */
	public EditTableTextAction(ShowEditorActivity activity, int actionId) {
		super(activity, R.id.edit_table_text);
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		DefaultStyledDocument editEngine = activity.getViewMode().getDocumentFor(activity);
		
		ShapeContainer container = getActivity().getDrawingDocument();
		IShape selectedShape = null;
		if(container.size() > 0) {
			selectedShape = container.getShape(0);
		}
		
		// if isn't on edit mode, try to enter edit mode.
		if(editEngine == null){
			// selectedShape is null here when nothing is selected; if creation yields null, no
			// editing starts.
			editEngine = ShowInputController.createShapeDocument(activity, selectedShape);
		}

		// if edit engine isn't null, enable start edit table text.
		if(editEngine != null){
			if(selectedShape instanceof ShowTableShape) {
				// The current track selection must be a TrackBoundsView whose extra data is a
				// TableTouchTracker, or these casts fail.
				TableTouchTracker t = (TableTouchTracker) ((TrackBoundsView)activity.getCurrentSlideView().getCurrentTrackSelection()).getExtraData();
				CellInfo cell = t.getSelectedCell();
				activity.getViewMode().beginTextEdit(editEngine, cell, null, true);
			} else {
				activity.getViewMode().beginTextEdit(editEngine, null, null, true);
			}
		}
		return false;
	}
}
