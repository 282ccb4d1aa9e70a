/*
 * Enables a command for a selected shape that is not a chart. The checks run in a fixed order: a
 * busy view controller or a showing popup main list disables it, then shape editing mode, then an
 * absent shape range; only after those is the selection itself inspected.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class NonChartShapeSelectedControl extends CalcCtrlBase {

    /**
     * Construct a new instance of this class.
     * 
     * @param   the CalcViewerActivity
     */
    public NonChartShapeSelectedControl(CalcViewerActivity act) {
        super(act);
    }

    /**
     * See if shapes are selected and the only selected shape is not a chart.
     */
    @Override
    final protected boolean isAvailable() {
        boolean available = true;
        if (activity instanceof CalcEditorActivity) {
            CalcEditorActivity editor = (CalcEditorActivity) activity;
            // These busy checks come first, so nothing about the selection is read while the
            // controller works or the popup list is open.
            if (activity.getViewController().isBusy() ||
                editor.getSPopupView().getMainList().isShowing()) {
                available = false;
            } else {
                // Not available in shape editing mode
                if (editor.isShapeEditing()) {
                    available = false;
                } else {
                    ShapeContainer cnt = editor.getShapeRange();
                    // A null shape range means nothing is selected, so the command is off.
                    if (cnt != null) {
                        // Only a single-shape selection is tested for a chart; with two or more
                        // shapes the result is true even if all of them are charts.
                        if (cnt.getShapeCount() == 1) {
                            IShape shape = cnt.getShape(0);
                            
                            if (shape instanceof CVHostControlShape) {
                                CVHostControlShape vhc = (CVHostControlShape) shape;
                                // A host-control shape counts as a chart only when its hosted
                                // object is a ChartModel; a null hosted object or any other shape
                                // type leaves the command available.
                                if (vhc.getHostedObject() != null && vhc.getHostedObject() instanceof ChartModel) {
                                    available = false;
                                } else {
                                    available = true;
                                }
                            } else {
                                available = true;
                            }
                        } else {
                            available = true;
                        }
                    } else {
                        available = false;
                    }
                }
            }
        } else {
            available = false;
        }
        return available;
    }
}
