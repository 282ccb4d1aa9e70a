package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the actions that show a popup menu for the selected object: without a value to apply
 * the menu is built and shown; with one (createValue of the selected value) it is applied to
 * the selected shapes.
 */
public abstract class PopupMenuAction extends ShowAction {

	public PopupMenuAction(ShowActivity activity, int actionID) {
		super(activity, actionID);
	}

	/** The value to apply for what the user picked; null to show the menu. */
	protected abstract Object createValue(Object targetObject);

	/** Builds (or updates) the menu and shows it. */
	protected abstract void buildMenu(Context context, Object targetObject);

	/** Applies the value to the shapes; true when something changed. */
	protected abstract boolean applyValue(List list, Object targetObject, ActionContext context);

	@Override
	protected boolean handleExtra(ActionContext context) {
		Object target = getExtraSelected(context);
		Object value = createValue(target);
		if (value == null) {
			buildMenu(getShowActivity(), target);
			return false;
		}
		return applyValue(getSelectedShapes(), value, context);
	}

	/** The selected shapes of the current slide, in selection order. */
	protected final List<IShape> getSelectedShapes() {
		List<IShape> list = new ArrayList<IShape>();
		ShapeContainer selection = getShowActivity().getDrawingDocument();
		if (selection != null) {
			for (int i = 0; i < selection.getShapeCount(); i++) {
				list.add(selection.getShape(i));
			}
		}
		return list;
	}
}
