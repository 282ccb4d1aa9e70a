package com.tf.thinkdroid.ni;

import com.tf.ni.NativeDocument;
import com.tf.ni.NativeInterface;

import java.util.ArrayList;

/**
 * Base of the Android engine interfaces. It keeps the documents the screens registered, finds a
 * document by the id the engine gave it, and hands the events every document gets to it. An engine
 * interface handles its own events in onNativeEvent and passes the rest here.
 */
public abstract class AndroidInterface extends NativeInterface {

	// Event ids the engine reports for every document type.
	public static final int EVENT_FILTER_STARTED = 1;
	public static final int EVENT_FILTERING = 2;
	public static final int EVENT_FILTER_ENDED = 3;
	public static final int EVENT_DOCUMENT_MODIFIED = 4;
	public static final int EVENT_UNDO_REDO = 5;
	public static final int EVENT_PASTED = 6;
	public static final int EVENT_DRAWING_CACHED = 7;
	public static final int EVENT_RENDERED = 8;
	public static final int EVENT_MOVED = 9;
	public static final int EVENT_MOVED_BY = 10;
	public static final int EVENT_POSITION_SELECTED = 11;
	public static final int EVENT_ZOOM_CHANGED = 12;
	public static final int EVENT_HYPERLINK_REMOVED = 13;
	public static final int EVENT_LOW_NATIVE_MEMORY = 14;
	public static final int EVENT_NEXT_SEARCH_ITEM = 21;
	public static final int EVENT_PREVIOUS_SEARCH_ITEM = 22;
	public static final int EVENT_SEARCH_FAILED = 23;
	public static final int EVENT_SEARCH_SUCCEEDED = 24;
	public static final int EVENT_CHART_LOADING = 32;
	public static final int EVENT_CHART_LOADED = 33;

	/** Registered documents, oldest first. */
	private final ArrayList<NativeDocument> documents = new ArrayList<NativeDocument>();

	private NativeDocument activeDocument;

	@Override
	public synchronized void setActiveDocument(NativeDocument document) {
		addDocument(document);
		activeDocument = document;
	}

	@Override
	public synchronized NativeDocument getActiveDocument() {
		return activeDocument;
	}

	/** Registers a document; one already registered is not added twice. */
	protected synchronized void addDocument(NativeDocument document) {
		if (!documents.contains(document)) {
			documents.add(document);
		}
	}

	/** Forgets a document; if it was the active one, no document is active afterwards. */
	protected synchronized void removeDocument(NativeDocument document) {
		documents.remove(document);
		if (activeDocument == document) {
			activeDocument = null;
		}
	}

	/** The registered document the engine knows by this id, or null. */
	protected synchronized NativeDocument getDocument(int id) {
		for (int i = 0; i < documents.size(); i++) {
			NativeDocument doc = documents.get(i);
			if (doc.getDocId() == id) {
				return doc;
			}
		}
		return null;
	}

	/**
	 * The document waiting for the engine to name its id (id -1), the latest registered first, or
	 * null.
	 */
	protected synchronized NativeDocument getEmptyDocument() {
		for (int i = documents.size() - 1; i >= 0; i--) {
			NativeDocument doc = documents.get(i);
			if (doc.getDocId() == -1) {
				return doc;
			}
		}
		return null;
	}

	/** The number of registered documents the engine has opened (those with an id). */
	public synchronized int getDocumentOpenCount() {
		int count = 0;
		for (int i = 0; i < documents.size(); i++) {
			if (documents.get(i).getDocId() != -1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Hands an event every document type shares to the document of docId. Events of an id no
	 * registered document has, and unknown event ids, are dropped.
	 */
	@Override
	public void onNativeEvent(int msgId, int docId, int arg1, int arg2) {
		NativeDocument doc = getDocument(docId);
		if (doc == null) {
			return;
		}

		switch (msgId) {
		case EVENT_FILTER_STARTED:
			doc.onFilterStarted(arg1, getDocType(), docId, arg2);
			break;

		case EVENT_FILTERING:
			doc.onFiltering(arg1, getDocType(), docId, arg2);
			break;

		case EVENT_FILTER_ENDED:
			doc.onFilterEnded(arg1, getDocType(), docId, arg2);
			break;

		case EVENT_DOCUMENT_MODIFIED:
			doc.onDocumentModified();
			break;

		case EVENT_UNDO_REDO:
			doc.onUndoRedo(arg1 != 0, arg2);
			break;

		case EVENT_PASTED:
			doc.onPasted();
			break;

		case EVENT_DRAWING_CACHED:
			doc.onDrawingCached();
			break;

		case EVENT_RENDERED:
			doc.onRendered();
			break;

		case EVENT_MOVED:
			doc.onMoved();
			break;

		case EVENT_MOVED_BY:
			doc.onMovedBy(arg1, arg2);
			break;

		case EVENT_POSITION_SELECTED:
			doc.onPositionSelected();
			break;

		case EVENT_ZOOM_CHANGED:
			doc.onZoomChanged();
			break;

		case EVENT_HYPERLINK_REMOVED:
			doc.onHyperlinkRemoved();
			break;

		case EVENT_LOW_NATIVE_MEMORY:
			doc.onLowNativeMemory();
			break;

		case EVENT_NEXT_SEARCH_ITEM:
			doc.onNextTextSearchItem(arg1 != 0);
			break;

		case EVENT_PREVIOUS_SEARCH_ITEM:
			doc.onPreviousTextSearchItem(arg1 != 0);
			break;

		case EVENT_SEARCH_FAILED:
			doc.onTextSearchFailed();
			break;

		case EVENT_SEARCH_SUCCEEDED:
			doc.onTextSearchSucessed();
			break;

		case EVENT_CHART_LOADING:
			doc.onChartLoading();
			break;

		case EVENT_CHART_LOADED:
			doc.onChartLoaded();
			break;

		default:
			break;
		}
	}
}
