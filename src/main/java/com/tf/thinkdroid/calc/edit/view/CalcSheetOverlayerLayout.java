/*
 * Positions a FrameLayout over the cell area of the sheet and reports whether any of its children
 * is showing. updateMargins leaves room for the row header on the left, or on the right for
 * right-to-left sheets, and puts the top below the column header plus the editor popup's height.
 * It needs the activity to be the editor activity and the layout to have FrameLayout parameters.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;

public class CalcSheetOverlayerLayout extends FrameLayout
{
    public CalcSheetOverlayerLayout(Context context)
    {
        super(context);
    }

    public CalcSheetOverlayerLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public CalcSheetOverlayerLayout(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
    }

    /**
     * The viewer activity passed in must also be a CalcEditorActivity for the popup height lookup;
     * a header 40 high and a popup 60 high give topMargin 100.
     */
    public final void updateMargins(CalcViewerActivity calcViewerActivity)
    {
        BookView bookView = calcViewerActivity.getBookView();
        int rowHeaderWidth = bookView.getRowHeaderWidth();
        int columnHeaderHeight = bookView.getColHeaderHeight();
        int popupHeight = ((CalcEditorActivity) calcViewerActivity).getSPopupView().getPopupHeight();
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if(calcViewerActivity.getBook().getActiveSheet().isRightToLeft()) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = rowHeaderWidth;
        } else {
            layoutParams.leftMargin = rowHeaderWidth;
            layoutParams.rightMargin = 0;
        }
        layoutParams.topMargin = columnHeaderHeight + popupHeight;
        requestLayout();
    }

    /**
     * True if at least one child is VISIBLE; an empty layout, or one whose children are all
     * invisible or gone, gives false.
     */
    public final boolean hasVisibleChild()
    {
        int childCount = getChildCount();
        boolean hasVisible = false;
        for(int i = 0; i < childCount; i++) {
            if(getChildAt(i).getVisibility() == View.VISIBLE) {
                hasVisible = true;
            }
        }
        return hasVisible;
    }
}
