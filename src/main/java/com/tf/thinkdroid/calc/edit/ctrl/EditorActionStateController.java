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
        case 20: return new EditorOptionDControl(a);
        case 21: return new EditorOptionEControl(a);
        case 22: return new EditorModeLController(a);
        case 23: return new EditorOptionIControl(a);
        case 24: return new EditorOptionJControl(a);
        case 25: return new EditorOptionFControl(a);
        case 26: return new EditorOptionGControl(a);
        case 27: return new EditModeAvailableControl(a);
        case 28: return new NotReadOnlyControl(a);
        case 29: return new ReadOnlyControl(a);
        case 30: return new EditorSheetCheckController(a);
        case 31: return new ToolbarStateControl(a);
        case 32: return new EditorOptionHControl(a);
        default: return super.createControl(kind);
        }
    }

    /** The control of a kind, as the editor asks for it. */
    public final CalcCtrlBase getState(int kind) {
        return get(kind);
    }
}
