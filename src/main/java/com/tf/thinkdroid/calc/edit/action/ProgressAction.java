package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;

import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 드로잉 Undo 기록 사이에서 {@link #performAction(ActionContext)}를 실행하고,
 * 필요할 때 사용할 progressDialog를 제공한다.
 */
public abstract class ProgressAction extends CalcEditorAction {
    protected ProgressDialog progressDialog;

    public ProgressAction(TFActivity activity, int actionID, CalcCtrlBase[] ctrls) {
        super(activity, actionID, ctrls);
    }

    public ProgressAction(TFActivity activity, int actionID) {
        super(activity, actionID);

    }

    /**
     * 이 Action의 구체적인 동작을 정의한다.
     *
     * @param actionContext
     *            이 Action과 관련한 Object를 담은 Context
     */
    protected abstract void performAction(ActionContext actionContext);

    @Override
    protected void doIt(ActionContext actionContext) {
        CalcEditorActivity viewer = getEditorActivity();
        DrawingUndoManager dum = viewer.getDrawingUndoManager();// 지우지 마세요../
        // Everything performAction changes in drawings is recorded from here to endCapture and
        // committed as one undo entry, so the capture calls must stay around performAction in this
        // order.
        // it records the changes of the sheet's shapes meanwhile
        dum.attachToLayer();
        dum.beginCapture();
        
        performAction(actionContext);
        
        dum.endCapture();// 끝지우지 마세요.../
        dum.commit();// 지우지 마세요.../
        dum.detachFromLayer();

        showEditDialog();

        
        // MultiScreen
        if (viewer.fullScreener.isFullScreen(viewer) || FullScreener.isMultiScreen(viewer)) {
            viewer.getSPopupView().refresh();
        }
    }

    /**
     * Created on first use and reused for the life of the action; neither the back key nor a touch
     * outside dismisses it, so whoever shows it must dismiss it.
     */
    final protected ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            CalcEditorActivity activity = getEditorActivity();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getEditorActivity().getString(R.string.write_inserting_picture));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }
}
