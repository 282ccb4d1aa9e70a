/*
 * Enables a command only when every shape in the editor's current shape selection is a
 * host-control shape whose hosted object is a ChartModel. isAvailable is the single check; it
 * reads the shape range from the CalcEditorActivity on each call and keeps no state of its own.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class AllChartShapesSelectedControl extends CalcCtrlBase {

    /**
     * Construct a new instance of this class.
     * 
     * @param   the CalcViewerActivity
     */
    public AllChartShapesSelectedControl(CalcViewerActivity act) {
        super(act);
    }

    /**
     * See if all the selected shapes are charts.
     */
    @Override
    final protected boolean isAvailable() {
        // Starts true, so a non-null shape range holding zero shapes skips the loop and reports
        // available.
        boolean enable = true;
        if (activity instanceof CalcEditorActivity) {
            CalcEditorActivity editor = (CalcEditorActivity) activity;
            ShapeContainer cnt = editor.getShapeRange();
            if (cnt != null) {
                int count = cnt.getShapeCount();
                IShape shape = null;
                // The first shape that fails the chart test sets false and stops the scan; for a
                // chart followed by a picture the result is false at index 1.
                for (int i = 0; i < count; i++) {
                    shape = cnt.getShape(i);
                    if (shape instanceof CVHostControlShape) {
                        CVHostControlShape vhc = (CVHostControlShape) shape;
                        if (vhc.getHostedObject() != null && vhc.getHostedObject() instanceof ChartModel) {
                            enable = true;
                        } else {
                            enable = false;
                            break;
                        }
                    } else {
                        enable = false;
                        break;
                    }
                }
            } else {
                // A null shape range means no shapes are selected, which counts as unavailable.
                enable = false;
            }
        } else {
            enable = false;
        }
        return enable;
    }
}
