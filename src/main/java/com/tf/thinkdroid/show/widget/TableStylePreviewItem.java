/*
 * Builds a preview item that shows a pen stroke. layout creates a horizontal container that fills
 * its parent and holds one TableStylePreviewView. setSelected copies the stroke width and color of
 * a PenNotepadBase's current shape into the shared pen field, then invalidates the preview so it
 * redraws. getView returns null until layout has run.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;
import com.tf.thinkdroid.show.notepad.PenShape;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;

/**
 * 펜 모양 미리보기
 */

public final class TableStylePreviewItem extends ActionItem {
	/** 펜의 현재 모습을 보여주는 view */
	private TableStylePreviewView preview;
	/** 모든{@link View} 의 컨테이너 */
	private RTLSupportLinearLayout container;
	/**
	 * Package-visible so TableStylePreviewView.onDraw can read it. It starts red with width 5
	 * until a PenNotepadBase is selected.
	 */
	PenShape pen = new PenShape(null, null, Color.RED, 5.0f);
	
	public TableStylePreviewItem(Context context, int actionId) {
		super(context, R.id.show_item_table_style_preview);
	}
	
	/**
	 * 펜 미리보기를 담은 컨테이너를 리턴
	 */
	@Override
	public View getView() {
		return container;
	}
	
	/**
	 * 펜 미리보기 view를 생성하여 컨테이너에 추가
	 */
	@Override
	public void layout() {
		container = new RTLSupportLinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		preview = new TableStylePreviewView(this, mContext);
		preview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		container.addView(preview);
		
		super.layout();
	}
	
	/**
	 * 선택된 펜의 굵기와 색을 미리보기에 반영
	 */
	@Override
	public void setSelected(Object source) {
		// preview is null until layout has run.
		if(preview == null) {
			// layout 전
			return;
		}
		// Because of the early return above, a selection made before layout is dropped entirely,
		// and super.setSelected is not called either.
		super.setSelected(source);
		
		// Any other source updates the selection but leaves the pen unchanged.
		if(source instanceof PenNotepadBase) {
			PenNotepadBase pen = (PenNotepadBase)source;
			
			Context context = mContext;
			float strokeWidth = pen.currentShape.strokeWidth;
			int strokeColor = pen.currentShape.strokeColor;
			
			// 펜 크기 보기 업데이트
			this.pen.strokeWidth = strokeWidth;
			this.pen.strokeColor = strokeColor;
			
			preview.invalidate();
		}
	}
}
