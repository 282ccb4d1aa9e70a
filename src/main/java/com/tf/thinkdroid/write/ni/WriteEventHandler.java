package com.tf.thinkdroid.write.ni;

/**
 * Handles the document events a write activity passes on, and follows the activity's life. A
 * handler overrides the events it acts on; the others do nothing.
 */
public abstract class WriteEventHandler {

	/** Where the text selection is being changed from. */
	public enum SelectionState {
		NONE, ON_LEFT
	}

	public void onFilterStarted(int filterType, int totalPages) {
	}

	public void onFiltering(int filterType, int progress) {
	}

	public void onFilterEnded(int filterType) {
	}

	public void onLayoutStarted(int pageIndex) {
	}

	public void onLayouting(int pageCount, boolean isFirstPage) {
	}

	public void onLayoutEnded(int pageIndex, int pageCount) {
	}

	public void onPageChanged(int page) {
	}

	public void onDocumentModified() {
	}

	public void onUndoRedo(boolean isRedo, int style) {
	}

	public void onPasted() {
	}

	public void onDrawingCached() {
	}

	public void onPositionSelected() {
	}

	public void onHyperlinkRemoved() {
	}

	public void onReplaceStarted() {
	}

	public void onReplaceFinished(int status, int count) {
	}

	public void onFindStarted(int type) {
	}

	public void onFindFinished(int status, int errorCode) {
	}

	public void onChartInserted(int shapeId, int chartType) {
	}

	public void onChartCloned(int prevShapeId, int newShapeId) {
	}

	public void onShapeInserted(int type, int subType) {
	}

	public void onShapeChanged(int type, int subType) {
	}

	public void onShapeGrouped(int type, int subType) {
	}

	public void onShapeUngrouped(int type, int subType) {
	}

	public void onShapeSelected(int type, int subType) {
	}

	public void onResumed() {
	}

	public void onPaused() {
	}

	public void onDestroy() {
	}
}
