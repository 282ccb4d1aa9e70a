/*
 * Handles a tap on a style cell. It reads the chosen id and style from the tapped TableGridView
 * and records the current table's style id as the old value. It stores the choice in the chooser
 * and refreshes the chooser's adapter. It then passes both values to the chooser's ShowAction,
 * after resetting and deactivating the action bar.
 */
package com.tf.thinkdroid.show.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.widget.ActionbarController;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.spopup.view.TableGridView;

import java.util.ArrayList;

/**
 * 표 스타일을 고른 후 처리
 */
final class TableStyleClickListener implements AdapterView.OnItemClickListener {

	final TableStyleChooser chooser;
	
	TableStyleClickListener(TableStyleChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The chooser's context must be a ShowActivity, or this cast throws.
		ShowActivity activity = (ShowActivity)chooser.getContext();
		
		// Taps on any other view change nothing, not even the selection.
		if(!(view instanceof TableGridView)) {
			return;
		}
		TableGridView tableStyleItemView = (TableGridView)view;
		
		TableStyleIDList newStyleId = tableStyleItemView.getStyleIdList();
		DefaultTableStyle newTableStyle = tableStyleItemView.getTableStyle();
		
		// The new value is a two-element list, holding the id at index 0 and the style at index 1.
		ArrayList newList = new ArrayList();
		newList.add(newStyleId);
		newList.add(newTableStyle);
		
		// The old value holds one element, the current table's style id, or stays empty when the
		// container has no shapes.
		ArrayList oldList = new ArrayList();
		ShapeContainer container = activity.getDrawingDocument();
		IShape shape = container.getShapeCount() > 0 ? container.getShape(0) : null;
		if (shape != null) {
			// The first shape is cast to a table without a type check.
			ShowTableShape tableShape = ((ShowTableShape)shape);
			
			oldList.add(tableShape.getTableProperties().getTableStyleId().getTableStyleID());
		}
		
		chooser.selectedStyleId = newStyleId;
		// Refreshing makes the grid rebuild its cells, so they can reflect the new
		// selectedStyleId.
		chooser.adapter.notifyDataSetChanged();
		
		ActionContext ac = new ActionContext();
		ActionEventUtils.setExtraResultCode(ac, Activity.RESULT_OK);
		ActionEventUtils.setExtraOldValue(ac, oldList);
		ActionEventUtils.setExtraNewValue(ac, newList);
		
		// 액션바를 정리한 뒤 액션 실행
        ActionbarController actionBarMgr = activity.getActionbarManager().getController();
        actionBarMgr.reset();
        actionBarMgr.setActive(false);
        
        ((ShowAction)activity.getAction(chooser.actionId)).action(ac);
	}
}
