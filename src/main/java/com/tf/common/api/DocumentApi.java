/*
 * Extends ApiBase with accessors for items, settings, a document loader, a callback and an enabled
 * flag.
 */
package com.tf.common.api;

import com.tf.common.framework.documentloader.DocumentLoader;

import java.util.List;

/**
 * 문서 관련 API
 */
public interface DocumentApi extends ApiBase {

	List getItems();
	ApiSettings getSettings();
	DocumentLoader getLoader();
	ApiCallback getCallback();
	boolean isEnabled();

}
