package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.widget.track.TargetChangeListener;

import java.util.ArrayList;

final class ShowEditorActivity$6
        implements TargetChangeListener
{
    final ShowEditorActivity activity;

    ShowEditorActivity$6(ShowEditorActivity showeditoractivity)
    {
        activity = showeditoractivity;
    }

    /**
     * obj is the previous target and obj1 the new one. A null new target passes a null ID list to
     * selectShapes.
     */
    public final void onTargetChange(Object obj, Object obj1)
    {
        ShapeContainer shapecontainer = (ShapeContainer)obj;
        ShapeContainer shapecontainer1 = (ShapeContainer)obj1;
        ArrayList arraylist = null;
        if(shapecontainer1 != null)
        {
            arraylist = new ArrayList();
            for(int i = 0; i < shapecontainer1.getShapeCount(); i++)
                arraylist.add(Long.valueOf(shapecontainer1.getShape(i).getShapeID()));

        }
        activity.slideShowModel.selectShapes(arraylist, false);
        if(activity.getViewMode().isActive())
            activity.getViewMode().deactivate();
        // Editing stops only when the edited shape is the first shape of the previous target. An
        // empty previous target leaves editing running.
        if(activity.getViewMode().isEditing() && activity.getViewMode().getSelectedShape() != null)
        {
            IShape ishape = activity.getViewMode().getSelectedShape();
            if(shapecontainer != null)
            {
                boolean flag = shapecontainer.getShapeCount() <= 0;
                boolean flag1 = false;
                if(!flag)
                    flag1 = ishape.equals(shapecontainer.getShape(0));
                if(flag1)
                    activity.getViewMode().endTextEdit();
            }
        }
        // a popup left showing for nothing selected closes
        activity.getEditorPopup().update();
    }
}
