package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * The controls of the spreadsheet editor. The editor asks them by the viewer's kinds; the
 * conditions of the viewer (document read, cells selected, worksheet) serve it unchanged.
 */
public class EditorActionStateController extends ActionController {

    private final CalcEditorActivity activity;

    public EditorActionStateController(CalcEditorActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The editor's own kinds (the formula bar state's controls, 20..32); the others are the
     * viewer's.
     */
    @Override
    protected CalcCtrlBase createControl(int kind) {
        CalcViewerActivity a = activity;
        switch (kind) {
        case 20: return new FormatCellsAllowedControl(a);
        case 21: return new FormatColumnsAllowedControl(a);
        case 22: return new SheetProtectedControl(a);
        case 23: return new DeleteColumnsAllowedControl(a);
        case 24: return new DeleteRowsAllowedControl(a);
        case 25: return new FormatRowsAllowedControl(a);
        case 26: return new InsertColumnsAllowedControl(a);
        case 27: return new EditModeAvailableControl(a);
        case 28: return new NotReadOnlyControl(a);
        case 29: return new ReadOnlyControl(a);
        case 30: return new EditorSheetCheckController(a);
        case 31: return new ToolbarStateControl(a);
        case 32: return new InsertRowsAllowedControl(a);
        default: return super.createControl(kind);
        }
    }

    /** The control of a kind, as the editor asks for it. */
    public final CalcCtrlBase getState(int kind) {
        return get(kind);
    }
}
