/*
 * Offers a gallery of table styles and applies the picked style to the table shapes of the drawing
 * document. showDialog finds the style ID that all shapes share, or null if they differ. It builds
 * up to six TableStyleChooser rows of nine styles from the theme, light, medium and dark sets, and
 * passes them to the base dialog, where createDialogView stacks them vertically with no OK button.
 * applyAction reads the new and old style data from the action extras, registers the new style in
 * the document's style list if it is absent, and restyles each shape while edits are ignored. It
 * then records a single ShowTableStyleEdit. fillResult puts false under the closepopup key.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleIDSet;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.undo.edit.ShowTableStyleEdit;
import com.tf.thinkdroid.show.widget.TableStyleChooser;

/**
 * Shows table style gallery
 */
public final class TableStyleGalleryAction extends ShapeSelectionAction {
    
    public TableStyleGalleryAction(ShowEditorActivity brtActivity, int actionId) {
        super(brtActivity, R.id.show_action_table_style_gallery);
    }
    
    @Override
    protected final Object prepareResult(Object adjustmentValue) {
        return null;
    }
    
    @Override
    protected final void showDialog(android.content.Context context, Object result) {
        // Every shape here is cast to ShowTableShape, so the document must hold only tables.
        ShapeContainer selDDoc = ((ShowActivity)context).getDrawingDocument();
        TableStyleIDList oldId = null;

        // oldId ends as the common style ID, or null once one ID differs. For example, IDs A, A
        // give A, and A, A, B give null. An empty document also leaves null.
        for (int idx = 0; idx < selDDoc.getShapeCount(); ++idx) {
            
            IShape tDrawingObject = selDDoc.getShape(idx);
            
            TableStyleIDList newId = ((ShowTableShape)tDrawingObject).getTableProperties().getTableStyleId().getTableStyleID();
            
            if (idx > 0 && !newId.equals(oldId)) {
                oldId = null;
                break;
            }
            oldId = newId;
        }
        java.util.ArrayList spopupList = new java.util.ArrayList();
        // Stays -1 until a row holds the shared style ID, then records that row's number.
        int currentIndex = -1;
        int actionId =  getActionID();

        // Builds up to six gallery rows of nine styles each, of the styles the groups hold (theme,
        // light, medium, dark) in order: row idx takes styles 9 * idx to 9 * idx + 8.
        for (int idx = 0; idx < 6; idx++) {
            java.util.ArrayList themeStyleSet = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Theme);
            java.util.ArrayList lightStyleSet = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Light);
            java.util.ArrayList mediumStyleSet = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Medium);
            java.util.ArrayList darkStyleSet = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Dark);
            
            java.util.ArrayList list = new java.util.ArrayList();
            
            // adds the styles
            java.util.ArrayList styleSet = new java.util.ArrayList(themeStyleSet);
            styleSet.addAll(lightStyleSet);
            styleSet.addAll(mediumStyleSet);
            styleSet.addAll(darkStyleSet);
            // Both ends are clamped to the size. For example, with 40 styles row 4 takes 36 to 39,
            // and row 5 is empty, which ends the loop.
            list.addAll(styleSet.subList(Math.min(styleSet.size(), idx * 9), Math.min(styleSet.size(), idx * 9 + 9)));
            if (list.isEmpty()) {
                break;
            }
            
            // creates the spopup
            TableStyleChooser spopup = new TableStyleChooser((ShowActivity)context, list, actionId, oldId);
            
            spopup.setTag(222222222, getActivity().getResources().getString(R.string.show_table_style_title));
            if (currentIndex == -1 && list.contains(oldId)) {
                currentIndex = idx;
            }
            spopupList.add(spopup);
        }
        // The row list becomes the dialog items, which createDialogView expects to be a List of
        // Views.
        super.showDialog(context, spopupList);
    }
    
    @Override
    protected int getTitleResId() {
        return R.string.show_table_style_title;
    }
    
    /** No OK button: a style is applied as it is picked. */
    @Override
    protected android.content.DialogInterface.OnClickListener createClickListener() {
        return null;
    }
    
    /** The gallery rows, one under the other. */
    @Override
    protected android.view.View createDialogView(android.content.Context context, Object items, android.app.AlertDialog dialog) {
        android.widget.LinearLayout rows = new android.widget.LinearLayout(context);
        rows.setOrientation(android.widget.LinearLayout.VERTICAL);
        for (Object row : (java.util.List) items) {
            rows.addView((android.view.View) row);
        }
        return rows;
    }
    
    @Override
    protected final boolean applyAction(java.util.List selShapes, Object result, ActionContext extra) {
        boolean appliedAction = false;
        
        Object newObj = com.tf.thinkdroid.common.app.ActionEventUtils.getExtraNewValue(extra);
        Object oldObj = com.tf.thinkdroid.common.app.ActionEventUtils.getExtraOldValue(extra);
        
        // Both extras must be ArrayLists. The new one holds the style ID then the style, and the
        // old one holds the previous style ID first. Otherwise nothing is applied and false is
        // returned.
        if (newObj instanceof java.util.ArrayList && oldObj instanceof java.util.ArrayList) {
            java.util.ArrayList newInputList = (java.util.ArrayList)newObj;
            java.util.ArrayList oldInputList = (java.util.ArrayList)oldObj;
            
            TableStyleIDList newTableStyleID = (TableStyleIDList)newInputList.get(0);
            com.tf.show.doc.table.style.template.DefaultTableStyle applyTableStyle = (com.tf.show.doc.table.style.template.DefaultTableStyle)newInputList.get(1);
            java.util.ArrayList oldList = oldInputList;
            TableStyleIDList oldTableStyleID = (TableStyleIDList)oldList.get(0);
            
            ShowEditorActivity brtActivity = (ShowEditorActivity)getActivity();
            
            // Check table style ID in style list.
            TableStyleList tableStyleList = brtActivity.getCurrentSlide().doc.getTableStyleList();
            // Added only when the ID is missing, so picking the same style again does not add it
            // twice.
            if (!tableStyleList.hasTableStyle(newTableStyleID)) {
                tableStyleList.addTableStyle(newTableStyleID, applyTableStyle);
            }
            
            // sets the ignore edits
            brtActivity.getUndoController().ignoreEdits = true;
            
            // applies the style to all selected shapes
            ShapeContainer drawingDocument = brtActivity.getDrawingDocument();
            
            // Every shape is cast to ShowTableShape and restyled while ignoreEdits is true. This
            // way the per-shape changes are not recorded, and only the edit below is.
            for (int i = 0; i < drawingDocument.getShapeCount(); ++i) {
                ShowTableShape shape = (ShowTableShape)drawingDocument.getShape(i);
                
                shape.getTableProperties().setTableStyleId(newTableStyleID);
                TableStyleHandler.applyAllStyle(shape, false);
            }
            
            // sets the end ignore edits
            brtActivity.getUndoController().ignoreEdits = false;
            
            // creates the undoable edit
            ShowUndoController undoManager = brtActivity.getUndoController();
            // Built after all shapes have changed, holding the old and new IDs and the applied
            // style, and added to the slide undo handler as one edit.
            ShowTableStyleEdit edit = new ShowTableStyleEdit(brtActivity, drawingDocument, oldTableStyleID, newTableStyleID, applyTableStyle);
            
            undoManager.slideUndoHandler.addEdit(edit);
            appliedAction = true;
        }
        
        return appliedAction;
    }
    
    @Override
    protected final void fillResult(ActionContext extra) {
        // Puts false under the closepopup key, since styles are applied as they are picked.
        extra.put("thinkdroid.action.closepopup", Boolean.valueOf(false));
    }
}
