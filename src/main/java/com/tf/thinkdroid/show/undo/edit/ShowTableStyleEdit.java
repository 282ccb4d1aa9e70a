package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.util.ArrayList;

/**
 * A table style chosen from the gallery for the tables of a slide. Undo gives the tables the old
 * style ID and redo the new one; the style stays registered in the document's style list, and the
 * table formatting is applied again each time.
 */
public class ShowTableStyleEdit extends SUndoableEdit {
    private ArrayList<ShowTableShape> tables = new ArrayList<ShowTableShape>();
    private TableStyleIDList oldStyleId;
    private TableStyleIDList newStyleId;
    private DefaultTableStyle newStyle;

    public ShowTableStyleEdit(ShowEditorActivity activity, ShapeContainer shapes, TableStyleIDList oldStyleId,
            TableStyleIDList newStyleId, DefaultTableStyle newStyle) {
        super(activity);
        this.oldStyleId = oldStyleId;
        this.newStyleId = newStyleId;
        this.newStyle = newStyle;
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            if (shape instanceof ShowTableShape) {
                tables.add((ShowTableShape) shape);
            }
        }
    }

    private void apply(TableStyleIDList styleId) {
        for (ShowTableShape table : tables) {
            table.getTableProperties().setTableStyleId(styleId);
            TableStyleHandler.applyAllStyle(table, false);
        }
        this.activity.getSlideShowModel().reload(null, true);
    }

    @Override
    public final void undo() {
        super.undo();
        apply(oldStyleId);
    }

    @Override
    public final void redo() {
        super.redo();
        apply(newStyleId);
    }

    /** Named for {@link com.tf.thinkdroid.show.undo.SUndoableEdit#isTrackedEditType(String)}. */
    @Override
    public String getPresentationName() {
        return "ShowTableStyleEdit";
    }

    @Override
    public final void release() {
        super.release();
        tables.clear();
        newStyle = null;
    }
}
