package com.tf.common.framework.documentloader;

import com.tf.common.api.ApiCallback;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.util.List;

/**
 * Reads one kind of document for its screen. The importer creates the document, asks for the
 * filter type of the file, lets the loader prepare, then loads.
 */
public interface DocumentLoader {

	/** The filter type of a new document. */
	int getFileType();

	int getFilterType(String filePath, RoBinary ro, DocumentSession session);

	/** The result for a new, empty document. */
	LoadResult createLoadResult(ApiCallback callback, int filterType);

	LoadResult loadDocument(ApiCallback callback, String filePath, int filterType);

	ImportHints prepareImport(RoBinary ro, int filterType);

	/** The path the document is read from, given the path it was opened with. */
	String getPath(String path);

	ApiCallback createDocument();

	List getDocumentList();

	List getUnsupportedList();
}
