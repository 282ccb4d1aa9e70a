/*
 * Records a switch of the last-row or last-column style option on every table among a slide's
 * shapes, made after the switch. The constructor keeps each table's current value of the option
 * chosen by type. apply sets the kept value on redo or its opposite on undo, re-applies the table
 * style, and reloads the model once. release empties both lists, so later calls only reload.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.TableStyleHandler.TableStyleType;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.util.ArrayList;

/**
 * A table style option (last row, last column) switched on the tables of a slide. The edit is made
 * after the switch: it keeps each table's new setting; undo sets the other one and redo the kept
 * one, and the table's formatting is applied again.
 */
public class ShowTablePropertyEdit extends SUndoableEdit {
    private ArrayList<ShowTableShape> tables = new ArrayList<ShowTableShape>();
    private ArrayList<Boolean> newValues = new ArrayList<Boolean>();
    /**
     * Only Last_Column selects the column flag; any other type, null included, acts on the last
     * row.
     */
    private final TableStyleType type;

    public ShowTablePropertyEdit(ShowEditorActivity activity, ShapeContainer shapes, TableStyleType type) {
        super(activity);
        this.type = type;
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            if (shape instanceof ShowTableShape) {
                ShowTableShape table = (ShowTableShape) shape;
                tables.add(table);
                // Holds the value after the switch, at the same index as its table.
                newValues.add(Boolean.valueOf(isSet(table.getTableProperties())));
            }
        }
    }

    private boolean isSet(TableProperties properties) {
        if (type == TableStyleType.Last_Column) {
            return properties.isLastColumn();
        }
        return properties.isLastRow();
    }

    private void set(TableProperties properties, boolean value) {
        if (type == TableStyleType.Last_Column) {
            properties.setLastColumn(value);
        } else {
            properties.setLastRow(value);
        }
    }

    private void apply(boolean redo) {
        for (int i = 0; i < tables.size(); i++) {
            ShowTableShape table = tables.get(i);
            boolean value = newValues.get(i).booleanValue();
            set(table.getTableProperties(), redo ? value : !value);
            // Runs after the flag is set, so the formatting follows the flag's new value.
            TableStyleHandler.applyAllStyle(table, false);
        }
        // Called once after all tables are updated, not per table.
        this.activity.getSlideShowModel().reload(null, true);
    }

    @Override
    public final void undo() {
        super.undo();
        apply(false);
    }

    @Override
    public final void redo() {
        super.redo();
        apply(true);
    }

    @Override
    public String getPresentationName() {
        return "ShowTablePropertyEdit";
    }

    @Override
    public final void release() {
        super.release();
        tables.clear();
        newValues.clear();
    }
}
