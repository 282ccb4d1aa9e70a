package com.jaldevex.screenshare;

/**
 * An item of a shared page that the presenter may hide; the client removes hidden items.
 */
public interface SharedItem {

	boolean isHidden();
}
