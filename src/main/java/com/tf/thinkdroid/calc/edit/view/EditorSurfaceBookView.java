/*
 * Surface view that hosts an EditorBookView and reacts to its property change events. Moving,
 * freezing, active-sheet and zoom events notify the activity, and turning autofit on refreshes the
 * layout. actionStart and actionEnd are counted, so isReady is true only outside an action. Shape
 * text edit views are accepted as input connection proxies, and exceptions from touch handling are
 * logged rather than thrown.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.SurfaceBookView;

import java.beans.PropertyChangeEvent;

public class EditorSurfaceBookView extends SurfaceBookView {

    /**
     * Nesting depth of actionStart/actionEnd events; nested actions must all end before the depth
     * is back to 0.
     */
    private int actionDepth = 0;

    public EditorSurfaceBookView(Context context) {
        super(context);
    }

    public EditorSurfaceBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void createBookView() {
        bookView = new EditorBookView(getContext());
        
        // Returning true accepts every drag event without acting on it.
        setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return true;
            }
        });
    }
    
    @Override
    public final void dispatchEvent(PropertyChangeEvent ev) {
        String propertyName = ev.getPropertyName();
        
        // The base class handles the event first, then the editor reactions below.
        super.dispatchEvent(ev);
        if (propertyName == "movedBy"
                || propertyName == "sheetFrozen" || propertyName == "activeSheet"
                || propertyName == "zoom" || propertyName == "pivotZoomAdjusting"
                || propertyName == "pivotZoomAdjusted") {
            
            ((CalcEditorActivity) getContext()).onBookViewChanged();
        } else if (propertyName == "autofit" && bookView.getActiveSheet().isAutoFit()) {
            bookView.refreshLayout();
        } else if (propertyName == "actionStart") {
            actionDepth++;
        } else if (propertyName == "actionEnd") {
            actionDepth--;
        }
    }

    @Override
    protected final boolean isReady() {
        return actionDepth == 0;
    }
    
    /**
     * 도형 텍스트 편집 뷰도 입력 연결 대상으로 허용한다.
     */
    @Override
    public boolean checkInputConnectionProxy(View view) {
        return (view instanceof CalcShapeEditTextView) ? true : super.checkInputConnectionProxy(view);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        // 터치 처리 중 발생한 예외는 로그로 남긴다.
        boolean result = false;
        // An exception from base touch handling is logged and the touch reported as unhandled
        // (false).
        try {
            result = super.onTouchEvent(event);
        } catch (Exception ex) {
            TFLog.logError(Category.CALC, ex.getMessage(), ex);   
        }
        return result;
    }
    

}
