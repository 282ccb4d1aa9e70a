package com.jaldevex.screenshare;

/**
 * Told of the shared pages: the client screen of their opening and updates, a page's view of the
 * page's changes. Each one takes the calls it needs.
 */
public interface SharedPageListener {

	/** The page's shapes changed. */
	default void onChanged() {
	}

	/** Another page is shown in the view. */
	default void onPageChanged(SharedPage page) {
	}

	/** The count or order of the pages changed. */
	default void onPagesChanged() {
	}

	/** The page was opened or its content arrived. */
	default void onPageUpdated(SharedPage page) {
	}
}
