package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowFileExtension;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.doc.DocumentRef;
import com.tf.thinkdroid.show.event.CommentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.event.ShapeChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The state of a show screen: the open document, its loading state, the current slide, the
 * selected shapes and comment. Listeners are told of state changes (the document states: -1 error,
 * 2 opening, 3 ready, 5 editing ready, ...), of slide changes (old and new position) and of
 * document changes.
 */
public final class ShowState {

	/** Told of the document's state changes. */
	public final List listeners = new ArrayList();

	/** Told when the current slide changes; the event's states are the old and new positions. */
	public final List slideListeners = new ArrayList();

	/** Told when the document's slides, shapes or comments change. */
	public final List documentListeners = new ArrayList();

	/** Told when a command selects shapes (the selected shapes are the event's new state). */
	public final List selectionListeners = new ArrayList();

	/** Views and pictures of the slides, by slide id. */
	public final HashMap slideCache = new HashMap();

	/** The position of the current slide. */
	public int position = 0;

	/** Whether hidden slides are shown in a slide show. */
	public boolean includeHiddenSlides = false;

	public boolean animationEnabled = true;

	private final DocumentRef documentRef = new DocumentRef(new DocumentHolder());

	private int state = 0;

	private int flowPosition = 0;

	private String filePath;

	private String docType = "pptx";

	/** Ids (Long) of the selected shapes of the current slide. */
	private ArrayList selectedShapeIds = new ArrayList();

	/** The unique key of the selected comment, 0 for none. */
	private long selectedCommentKey = 0;

	private final ShapeUpdater shapeUpdater = new ShapeUpdater();

	/** Tells the document's listeners that a shape changed; its slide is written anew by a save. */
	public final class ShapeUpdater {
		public final void update(IShape shape, int type) {
			Slide slide = getCurrentSlide();
			if (slide != null) {
				slide.modified = true;
			}
			fireDocumentChanged(new DocumentChangeEvent(ShowState.this,
					new ShapeChangeEvent(ShowState.this, shape, type), position, slide));
		}
	}

	public final DocumentRef getDocumentRef() {
		return documentRef;
	}

	public final int getState() {
		return state;
	}

	/** Moves to the document state and tells the listeners (value: the current slide's id). */
	public final void setState(int newState) {
		int oldState = state;
		state = newState;
		DocumentHolder holder = documentRef.holder;
		long slideId = holder == null ? -1 : holder.getSlideId(position);
		StateChangeEvent event = new StateChangeEvent(this, Integer.valueOf(oldState),
				Integer.valueOf(newState), Long.valueOf(slideId));
		Object[] targets = listeners.toArray();
		for (int i = 0; i < targets.length; i++) {
			((StateChangeListener) targets[i]).stateChanged(event);
		}
	}

	public final void addStateChangeListener(StateChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void removeStateChangeListener(StateChangeListener listener) {
		listeners.remove(listener);
	}

	public final void addSlideChangeListener(StateChangeListener listener) {
		if (!slideListeners.contains(listener)) {
			slideListeners.add(listener);
		}
	}

	public final void addSelectionChangeListener(StateChangeListener listener) {
		if (!selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
		}
	}

	public final void addDocumentChangeListener(DocumentChangeListener listener) {
		if (!documentListeners.contains(listener)) {
			documentListeners.add(listener);
		}
	}

	public final void removeDocumentChangeListener(DocumentChangeListener listener) {
		documentListeners.remove(listener);
	}

	public final void fireDocumentChanged(DocumentChangeEvent event) {
		Object[] targets = documentListeners.toArray();
		for (int i = 0; i < targets.length; i++) {
			((DocumentChangeListener) targets[i]).onDocumentChanged(event);
		}
	}

	public final ShapeUpdater getShapeUpdater() {
		return shapeUpdater;
	}

	public final String getFilePath() {
		return filePath;
	}

	/** Sets the file and, from its extension, the document type (pptx when it has none known). */
	public final void setFilePath(String path) {
		filePath = path;
		ShowFileExtension ext = ShowFileExtension.fromPath(path);
		if (ext != null) {
			docType = ext.getExtension();
		}
	}

	/** The extension the document is saved with (ppt, pptx, ...). */
	public final String getDocType() {
		return docType;
	}

	public final void setDocType(String type) {
		docType = type;
	}

	/** The slide being edited: its modified flag makes a save write it anew. */
	public final Slide getShowDocument() {
		return getCurrentSlide();
	}

	public final Slide getCurrentSlide() {
		DocumentHolder holder = documentRef.holder;
		return holder == null ? null : holder.getSlide(position);
	}

	/** The selected shapes of the current slide (the drawing the editor's commands work on). */
	public final ShapeContainer getDrawingContainer() {
		return getSelectedShapes();
	}

	public final int getSlideCount() {
		DocumentHolder holder = documentRef.holder;
		return holder == null ? 0 : holder.getSlideCount();
	}

	public final boolean isLastSlide() {
		return position >= getSlideCount() - 1;
	}

	/**
	 * Whether moving back is blocked: at the first slide, or, when hidden slides are left out,
	 * when no shown slide comes before the current one.
	 */
	public final boolean isPreviousBlocked() {
		if (position <= 0) {
			return true;
		}
		return !includeHiddenSlides && findVisibleSlide(position - 1, false) < 0;
	}

	/**
	 * The first slide from the position on that is not hidden, searching forward or backward.
	 * Forward gives the slide count when none is found, backward gives -1.
	 */
	public final int findVisibleSlide(int from, boolean forward) {
		DocumentHolder holder = documentRef.holder;
		int count = getSlideCount();
		if (forward) {
			for (int i = Math.max(from, 0); i < count; i++) {
				if (!holder.getSlide(i).isHidden()) {
					return i;
				}
			}
			return count;
		}
		for (int i = Math.min(from, count - 1); i >= 0; i--) {
			if (!holder.getSlide(i).isHidden()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Moves to the slide at the position. The selection is cleared when the slide changes; the
	 * slide listeners are told (old and new position, and how the move is shown) when notify is
	 * set.
	 */
	public final void setPosition(int index, boolean transition, boolean horizontalDirection,
			boolean showSlideCount, boolean notify) {
		int count = getSlideCount();
		if (index < 0 || (count > 0 && index >= count)) {
			return;
		}
		int old = position;
		position = index;
		if (old != index) {
			selectedShapeIds = new ArrayList();
			selectedCommentKey = 0;
		}
		if (notify) {
			StateChangeEvent event = new StateChangeEvent(this, Integer.valueOf(old),
					Integer.valueOf(index), transition, horizontalDirection, showSlideCount);
			Object[] targets = slideListeners.toArray();
			for (int i = 0; i < targets.length; i++) {
				((StateChangeListener) targets[i]).stateChanged(event);
			}
		}
	}

	/**
	 * Moves the slide show to the next slide it shows (hidden slides are passed over unless they
	 * are included); on the last one the position stays.
	 */
	public final void next() {
		int index = includeHiddenSlides ? position + 1 : findVisibleSlide(position + 1, true);
		if (index < getSlideCount()) {
			setPosition(index, false, true, false, true);
		}
	}

	/** Moves the slide show back to the slide it showed before; on the first one the position stays. */
	public final void previous() {
		if (!isPreviousBlocked()) {
			int index = includeHiddenSlides ? position - 1 : findVisibleSlide(position - 1, false);
			setPosition(index, false, true, false, true);
		}
	}

	/** Moves to the slide at the position (an inserted, deleted or found slide) and shows it. */
	public final void setCurrentSlide(int index) {
		setPosition(index, false, false, true, true);
	}

	public final int getFlowPosition() {
		return flowPosition;
	}

	public final void setFlowPosition(int index) {
		flowPosition = index;
	}

	/**
	 * Reads the current slide again from the document (e.g. after the layout changed) and tells
	 * the document's listeners when notify is set.
	 */
	public final void reload(Slide slide, boolean notify) {
		Slide target = slide != null ? slide : getCurrentSlide();
		if (target != null) {
			target.refresh();
			slideCache.remove(Integer.valueOf(target.slideId));
		}
		if (notify && target != null) {
			DocumentHolder holder = documentRef.holder;
			fireDocumentChanged(new DocumentChangeEvent(this, 1, holder.indexOf(target), target));
		}
	}

	/**
	 * Selects the shapes (Long ids) of the current slide, marking them as ShowSelectEdit does;
	 * null selects none.
	 */
	public final void selectShapes(ArrayList ids, boolean notify) {
		selectedShapeIds = ids == null ? new ArrayList() : new ArrayList(ids);
		Slide slide = getCurrentSlide();
		for (int i = 0; slide != null && i < slide.getShapes().getShapeCount(); i++) {
			IShape shape = slide.getShapes().getShape(i);
			shape.setSelected(selectedShapeIds.contains(Long.valueOf(shape.getShapeID())));
		}
		if (notify) {
			fireDocumentChanged(new DocumentChangeEvent(this,
					new ShapeChangeEvent(this, getSelectedShapes(), 1), position, getCurrentSlide()));
			StateChangeEvent event = new StateChangeEvent(this, null, getSelectedShapes());
			Object[] targets = selectionListeners.toArray();
			for (int i = 0; i < targets.length; i++) {
				((StateChangeListener) targets[i]).stateChanged(event);
			}
		}
	}

	/** The ids (Long) of the selected shapes of the current slide. */
	public final ArrayList getSelectedShapeIds() {
		return new ArrayList(selectedShapeIds);
	}

	/** Whether the open document may not be changed (true while none is open). */
	public final boolean isReadOnly() {
		DocumentHolder holder = documentRef.holder;
		return holder == null || holder.showDoc == null || holder.showDoc.isReadOnly();
	}

	/** Selects the shapes of the container; null selects none. */
	public final void setSelection(ShapeContainer shapes, boolean notify) {
		ArrayList ids = null;
		if (shapes != null) {
			ids = new ArrayList();
			for (int i = 0; i < shapes.getShapeCount(); i++) {
				ids.add(Long.valueOf(shapes.getShape(i).getShapeID()));
			}
		}
		selectShapes(ids, notify);
	}

	/** The selected shapes of the current slide, in the order they were selected. */
	public final ShapeContainer getSelectedShapes() {
		ShapeRange range = new ShapeRange();
		Slide slide = getCurrentSlide();
		if (slide == null) {
			return range;
		}
		ShapeContainer shapes = slide.getShapeContainer();
		for (int i = 0; i < selectedShapeIds.size(); i++) {
			long id = ((Long) selectedShapeIds.get(i)).longValue();
			for (int j = 0; j < shapes.getShapeCount(); j++) {
				IShape shape = shapes.getShape(j);
				if (shape.getShapeID() == id) {
					range.add(shape);
					break;
				}
			}
		}
		return range;
	}

	public final void selectComment(long uniqueKey, boolean notify) {
		selectedCommentKey = uniqueKey;
		if (notify) {
			// a comment event of change type 0: the selection moved
			fireDocumentChanged(new DocumentChangeEvent(this, new CommentChangeEvent(this, 0, getCurrentComment()), position, getCurrentSlide()));
		}
	}

	/** The selected comment of the current slide, or null. */
	public final ShowComment getCurrentComment() {
		Slide slide = getCurrentSlide();
		if (slide == null || selectedCommentKey == 0 || !slide.hasComments()) {
			return null;
		}
		List comments = slide.getComments();
		for (int i = 0; i < comments.size(); i++) {
			ShowComment comment = (ShowComment) comments.get(i);
			if (comment.getUniqueKey() == selectedCommentKey) {
				return comment;
			}
		}
		return null;
	}
}
