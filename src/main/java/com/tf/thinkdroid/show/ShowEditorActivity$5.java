package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.show.widget.ShapeSelectionListener;

final class ShowEditorActivity$5
        implements ShapeSelectionListener
{

    final ShowEditorActivity activity;

    ShowEditorActivity$5(ShowEditorActivity showeditoractivity)
    {
        activity = showeditoractivity;
    }

    @Override
    public final void onShapesSelected(ShapeContainer shapecontainer)
    {
        // Every selected shape goes through the updater with code 2 before editing stops.
        for(int i = 0; i < shapecontainer.getShapeCount(); i++)
        {
            IShape ishape = shapecontainer.getShape(i);
            activity.getSlideShowModel().getShapeUpdater().update(ishape, 2);
        }

        activity.getViewMode().endTextEdit();
    }
}
