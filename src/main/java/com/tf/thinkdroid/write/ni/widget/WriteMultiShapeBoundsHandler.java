package com.tf.thinkdroid.write.ni.widget;

import java.util.ArrayList;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;

/**
 * The shapes selected in the editor, with the trackers drawn around them. One shape is selected at
 * a time, unless multi-selection was started; the last one selected is the active target. A
 * candidate is a shape picked but not selected yet (it becomes the target when the trackers are
 * next shown).
 */
public class WriteMultiShapeBoundsHandler {

	private final WriteEditorView view;
	private final ArrayList<ShapeInfo> targets = new ArrayList<ShapeInfo>();
	private ShapeInfo candidate;
	private boolean multiSelection;
	private boolean showTooltip;

	public WriteMultiShapeBoundsHandler(WriteEditorView view) {
		this.view = view;
	}

	public int countTargets() {
		return targets.size();
	}

	/** Makes the shape the only target (or adds it in multi-selection); null drops all targets. */
	public void setTarget(ShapeInfo target) {
		if (!multiSelection || target == null) {
			targets.clear();
		}
		if (target != null) {
			targets.remove(target);
			targets.add(target);
		}
		view.postInvalidate();
	}

	/** The shape selected last, or null when none is. */
	public ShapeInfo getActiveTarget() {
		return targets.isEmpty() ? null : targets.get(targets.size() - 1);
	}

	public ShapeInfo getCandidate() {
		return candidate;
	}

	public void setCandidate(ShapeInfo candidate) {
		this.candidate = candidate;
	}

	/** Reads the targets' bounds again from the document (after a move, resize or edit). */
	public void updateTracker() {
		WriteInterface writeInterface = view.getWriteInterface();
		WriteDocument document = view.getDocument();
		if (writeInterface != null && document != null) {
			for (ShapeInfo target : targets) {
				writeInterface.updateSelectedShapeInfo(document.getDocId(), target);
			}
		}
		view.postInvalidate();
	}

	public void startMultiSelection() {
		multiSelection = true;
	}

	/** Ends multi-selection: only the active target stays selected. */
	public void endMultiSelection() {
		multiSelection = false;
		ShapeInfo active = getActiveTarget();
		targets.clear();
		if (active != null) {
			targets.add(active);
		}
		view.postInvalidate();
	}

	public void setShowTooltip(boolean showTooltip) {
		this.showTooltip = showTooltip;
	}
}
