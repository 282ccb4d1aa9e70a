package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 현재 화면의 MDI 프레임 뷰를 찾는 액션
 */
public final class FindViewAction extends CalcEditorAction
{
    
    /**
     * CalcEditorActivity의 인스턴스로 생성자 초기화한다.
     * 
     * @param activity 필수파라미터로 CalcEditorActivity의 인스턴스이다.
     * @param actionId 액션 ID
     */
    public FindViewAction(TFActivity activity, int actionId)
    {
        super(activity, actionId);
    }
    
    @Override
    protected final void doIt(ActionContext context)
    {
        // Looks up R.id.mdi_frame in the activity's current view hierarchy. Nothing else is
        // changed.
        CalcEditorActivity ea = getEditorActivity();

        ea.findViewById(R.id.mdi_frame);
    }
}
