package com.tf.ni;

/**
 * A document the native engine holds, seen from the Java side: its id and state, and the events
 * every kind of document gets from the engine. The engine knows a document by its id; until it
 * names one, the id is -1.
 */
public interface NativeDocument {

	int getDocId();

	void setDocId(int docId);

	int getDocType();

	/** 0 not loaded, 1 loading, 2 loaded. */
	int getLoadState();

	void setLoadState(int loadState);

	boolean isLayouting();

	void setLayouting(boolean isLayouting);

	int getTotalPageCount();

	void setTotalPageCount(int totalPage);

	Position getPosition();

	void setPosition(Position position);

	/** The engine created the document and named its id. */
	void onDocumentCreated(int docId);

	/** A load (filter type 0) or save (filter type 1) started. */
	void onFilterStarted(int filterType, int docType, int docId, int totalPages);

	void onFiltering(int filterType, int docType, int docId, int progress);

	/** A load or save ended; result 0 is success. */
	void onFilterEnded(int filterType, int docType, int docId, int result);

	void onDocumentModified();

	void onUndoRedo(boolean isRedo, int style);

	void onPasted();

	void onDrawingCached();

	void onRendered();

	void onMoved();

	void onMovedBy(float dx, float dy);

	void onPositionSelected();

	void onZoomChanged();

	void onHyperlinkRemoved();

	void onLowNativeMemory();

	void onChartLoading();

	void onChartLoaded();

	void onNextTextSearchItem(boolean isReachedLast);

	void onPreviousTextSearchItem(boolean isReachedFirst);

	void onTextSearchFailed();

	void onTextSearchSucessed();
}
