package com.tf.thinkdroid.write.ni;

/**
 * Listens to a load or save (a filter pass) of the engine: the activity passes it the filter
 * events of its document.
 */
public interface WriteFilterListener {

	void onFilterStarted(int filterType, int totalPages);

	void onFiltering(int filterType, int progress);

	void onFilterEnded(int filterType);
}
