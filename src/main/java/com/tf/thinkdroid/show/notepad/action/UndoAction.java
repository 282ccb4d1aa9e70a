package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Takes back the last stroke drawn on the current page of the slide show notepad; RedoAction
 * puts it back.
 */
public final class UndoAction extends ShowAction {

	/**
	 * The strokes taken back, by notepad and by the page list they came from (the same list,
	 * whatever it holds), the last one at the end.
	 */
	private static final WeakHashMap<PenNotepadBase, IdentityHashMap<List, ArrayList>> undone =
			new WeakHashMap<PenNotepadBase, IdentityHashMap<List, ArrayList>>();

	public UndoAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	/** The strokes taken back from the notepad's page list, for RedoAction. */
	static ArrayList undoneOf(PenNotepadBase notepad, List page) {
		synchronized (undone) {
			IdentityHashMap<List, ArrayList> pages = undone.get(notepad);
			if (pages == null) {
				pages = new IdentityHashMap<List, ArrayList>();
				undone.put(notepad, pages);
			}
			ArrayList strokes = pages.get(page);
			if (strokes == null) {
				strokes = new ArrayList();
				pages.put(page, strokes);
			}
			return strokes;
		}
	}

	@Override
	protected final boolean handleExtra(ActionContext context) {
		final PenNotepadBase notepad = getShowActivity().getAnimationController().getNotepad();
		if (notepad == null || notepad.shapes == null) {
			return false;
		}
		final List page = notepad.shapes;
		synchronized (page) {
			if (page.isEmpty()) {
				return false;
			}
			undoneOf(notepad, page).add(page.remove(page.size() - 1));
		}
		notepad.updateMode();
		return false;
	}
}
