package com.tf.thinkdroid.write.ni;

import com.tf.ni.NativeDocument;

/**
 * A word document of the native engine, seen from the Java side: the events WriteInterface hands
 * to it besides those every document gets.
 */
public interface WriteDocument extends NativeDocument {

	void onLayoutStarted(int pageIndex);

	/** @param isFirstPage the first page has just been laid out */
	void onLayouting(int pageCount, boolean isFirstPage);

	void onLayoutEnded(int pageIndex, int pageCount);

	void onPageChanged(int page);

	void onReplaceStarted();

	void onReplaceFinished(int status, int count);

	void onFindStarted(int type);

	void onFindFinished(int status, int errorCode);

	void onChartInserted(int shapeId, int chartType);

	void onChartCloned(int prevShapeId, int newShapeId);

	/** The copied contents are ready on the engine's clipboard. */
	void onReadyInternalClip(int arg1, int arg2);

	void onShapeInserted(int type, int subType);

	void onShapeChanged(int type, int subType);

	void onShapeGrouped(int type, int subType);

	void onShapeUngrouped(int type, int subType);

	void onShapeSelected(int type, int subType);
}
