/*
 * Sets the arrow ends at both ends of shape lines from a fixed list of choices.
 * prepareResultFromList reads the shapes' current pair, and transformResult turns it into a list
 * position. prepareResult turns a picked position back into a head and tail pair through the same
 * ShapeLineEndItem order. applyAction writes that pair onto each shape that allows it, as one
 * undoable edit. A position of -1 means there is no common choice.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import java.util.List;

/**
 * Action class for showing format shape line end
 * 
 */

public final class FormatShapeLineEndAction extends ShapeSelectionAction {

    public FormatShapeLineEndAction(ShowEditorActivity activity, int stringId) {
        // The stringId argument is not used; the line-end action id is always passed up.
        super(activity, R.id.show_action_line_end);
    }

    @Override
    protected final int getDialogResourceId() {
        return R.string.show_line_end_dialog_title;
    }

    @Override
    protected final DialogInterface.OnClickListener createClickListener() {
        return null;
    }

    @Override
    protected final Object getDialogResult(AlertDialog dialog) {
        // Reads the selected position of the ListView registered under id Integer.MAX_VALUE in the
        // dialog.
        return ((ListView) dialog.findViewById(Integer.MAX_VALUE)).getSelectedItemPosition();
    }

    @Override
    protected final Object prepareResult(Object resultObject) {
        Integer result = (Integer) resultObject;
        int[] parsedResult = null;
        if (result != null) {
            int index = result.intValue();
            FormatShapeLineEndAction$ShapeLineEndItem[] values = FormatShapeLineEndAction$ShapeLineEndItem.values();
            // A null result, or a position outside the item list, gives null rather than a pair.
            if (index >= 0 && index < values.length) {
                FormatShapeLineEndAction$ShapeLineEndItem item = values[index];
                parsedResult = new int[] {item.head, item.tail};
            }
        }
        return parsedResult;
    }

    @Override
    protected final Object prepareResultFromList(List targetList) {
        int[] result = null;
        if (targetList != null && !targetList.isEmpty()) {
            for (IShape shape : (List<IShape>) targetList) {
                // Shapes without line ends are skipped; a shape whose ends are switched off counts
                // as the pair -1, -1.
                if (DrawingUtils2.supportsLineEnds(shape)) {
                    LineFormat lineFormat = shape.getLineFormat();
                    int head = -1;
                    int tail = -1;
                    if (lineFormat.isLineEndsEnabled()) {
                        head = lineFormat.getHeadArrow();
                        tail = lineFormat.getTailArrow();
                    }
                    if (result == null) {
                        result = new int[] {head, tail};
                    }
                    else if (result[0] != head || result[1] != tail) {
                        return null;
                    }
                }
            }
        }

        return result;
    }

    @Override
    protected final Object transformResult(Object resultObject) {
        int[] result = (int[]) resultObject;
        if (result != null && result.length > 1) {
            for (FormatShapeLineEndAction$ShapeLineEndItem item : FormatShapeLineEndAction$ShapeLineEndItem.values()) {
                // Returns the position of the first item with exactly this pair. It returns -1
                // when none matches or when the array is missing or too short.
                if (item.head == result[0] && item.tail == result[1]) {
                    return item.ordinal();
                }
            }
        }
        return -1;
    }

    @Override
    protected final void showDialog(Context context, Object result) {
        // The choices are the format popup's line ends: the one picked runs this action with its position.
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        activity.getSpopupManager().showContent(activity.depthIds[26]);
    }

    @Override
    protected final boolean applyAction(List targetList, Object parameter,
            ActionContext actionContext) {
        // The parameter is the int pair built by prepareResult; null or a single value changes
        // nothing and returns false.
        final int[] result = (int[]) parameter;
        boolean retValue = false;
        if (targetList != null && !targetList.isEmpty()) {
            if (result != null && result.length > 1) {

                // Each shape keeps its own line (width, colour, dash) with line ends switched on
                // carrying the chosen pair.

                ShowUndoController manager;
                // The undo update is opened only for the editor activity; in any other activity
                // the shapes change without an undo record.
                if (getShowActivity() instanceof ShowEditorActivity) {
                    manager = ((ShowEditorActivity) getShowActivity()).getUndoController();
                    manager.undoSupport.beginUpdate();
                }
                else {
                    manager = null;
                }

                for (IShape shape : (List<IShape>) targetList) {
                    // Shapes that canChangeLineEnds rejects are left as they are; retValue becomes
                    // true once any shape has changed.
                    if (DrawingUtils2.canChangeLineEnds(shape)) {
                        LineFormat lineFormat = (LineFormat) shape.getLineFormat().copyFormat();
                        lineFormat.setLineEndsEnabled(true);
                        lineFormat.setHeadArrow(result[0]);
                        lineFormat.setTailArrow(result[1]);
                        shape.setLineFormat(lineFormat);

                        retValue = true;
                    }
                }

                if (retValue) {
                	
                	// Marks the context as a shape style change, so its name can be read back
                	// later; this is set only when a shape changed.
                	setExtraActionType(actionContext, ShowActionType.SHAPE_STYLE
                            .toString());
                }

                // endUpdate closes the update opened before the loop, and only runs when one was
                // opened; the changes are posted as one undoable edit.
                if (manager != null) {
                    manager.undoSupport.endUpdate();
                    manager.undoSupport.postEdit();
                    manager.undoSupport.notifyChanged();
                }
                }

        }
        return retValue;
    }

}
