package com.tf.common.framework.context;

import com.tf.common.framework.documentloader.ImportHints;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.STEntry;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The state of one opened document: where it comes from, how it was opened (new, template,
 * imported, read-only...), whether it was changed since, and the session holding its working
 * files. Each document (the loader's callback object) has one, from its creation to its removal.
 */
public class ActivityContextUtils extends DefaultContext {

	private static final Map<Object, ActivityContextUtils> contexts = new WeakHashMap<Object, ActivityContextUtils>();

	private final Object document;

	private String filePath;
	private String displayName;
	private String mimeType;
	private int format;
	private String password;
	private DocumentSession documentSession;
	private ImportHints importHints;
	private boolean fullLayout;
	private Object shareInfo;
	private STEntry storageEntry;

	private boolean newDocument;
	private boolean template;
	private boolean modified;
	private boolean readOnly;
	private boolean protectedDocument;
	private boolean viewOnly;
	private boolean imported;
	private boolean converted;
	private boolean external;
	private boolean temporary;
	private boolean recovered;
	private boolean uploadMode;
	private String sourcePath;
	private String docType;

	protected ActivityContextUtils(Object document) {
		this.document = document;
	}

	/** Makes the document's context, replacing any earlier one. */
	public static ActivityContextUtils createContext(Object document) {
		ActivityContextUtils context = new ActivityContextUtils(document);
		synchronized (contexts) {
			contexts.put(document, context);
		}
		return context;
	}

	/** The storage entry the document was read from; null when it has no context or entry. */
	public static STEntry findEntry(Object document) {
		ActivityContextUtils context = from(document);
		return context == null ? null : context.storageEntry;
	}

	public void setStorageEntry(STEntry entry) {
		this.storageEntry = entry;
	}

	/** The document's context; null when it has none. */
	public static ActivityContextUtils from(Object document) {
		if (document == null) {
			return null;
		}
		synchronized (contexts) {
			return contexts.get(document);
		}
	}

	/** The document's context, made when it has none yet. */
	public static ActivityContextUtils getContext(Object document) {
		synchronized (contexts) {
			ActivityContextUtils context = contexts.get(document);
			return context != null ? context : createContext(document);
		}
	}

	public static ActivityContextUtils get(Object document) {
		return getContext(document);
	}

	public static ActivityContextUtils of(Object document) {
		return getContext(document);
	}

	public static ActivityContextUtils getInstance(Object document) {
		return getContext(document);
	}

	public static ActivityContextUtils forDocument(Object document) {
		return getContext(document);
	}

	public static ActivityContextUtils forBook(Object book) {
		return getContext(book);
	}

	public static ActivityContextUtils getDocumentContext(Object document) {
		return getContext(document);
	}

	/** Forgets the document's context. */
	public static void remove(Object document) {
		synchronized (contexts) {
			contexts.remove(document);
		}
	}

	public static void removeContext(Object document) {
		remove(document);
	}

	/** Forgets the context of a document that failed to load or was closed. */
	public static void discard(Object document) {
		remove(document);
	}

	public static void release(Object document) {
		remove(document);
	}

	public Object getDocument() {
		return document;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/** The name of the document's file, without its folder; for a new document, the name it is shown under. */
	public String getFileName() {
		return filePath == null ? displayName : new File(filePath).getName();
	}

	/** The file name without its extension. */
	public String getBaseName() {
		String name = getFileName();
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The name the user knows the document by (e.g. an attachment's name); null for the file's. */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/** The filter type the document was read with. */
	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public DocumentSession getDocumentSession() {
		return documentSession;
	}

	public void setDocumentSession(DocumentSession documentSession) {
		this.documentSession = documentSession;
	}

	public void setSession(DocumentSession session) {
		setDocumentSession(session);
	}

	public ImportHints getImportHints() {
		return importHints;
	}

	public void setImportHints(ImportHints importHints) {
		this.importHints = importHints;
	}

	/** The online share the document belongs to; null for a document of its own. */
	public Object getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(Object shareInfo) {
		this.shareInfo = shareInfo;
	}

	/** Whether the document is to be laid out (and so read) whole before it is written. */
	public boolean isFullLayout() {
		return fullLayout;
	}

	public void setFullLayout(boolean fullLayout) {
		this.fullLayout = fullLayout;
	}

	public boolean isNewDocument() {
		return newDocument;
	}

	public void setNewDocument(boolean newDocument) {
		this.newDocument = newDocument;
	}

	public boolean isTemplate() {
		return template;
	}

	public void setTemplate(boolean template) {
		this.template = template;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isProtected() {
		return protectedDocument;
	}

	public void setProtected(boolean protectedDocument) {
		this.protectedDocument = protectedDocument;
	}

	public boolean isViewOnly() {
		return viewOnly;
	}

	public void setViewOnly(boolean viewOnly) {
		this.viewOnly = viewOnly;
	}

	/** Whether the document may be changed: neither view-only, read-only nor protected. */
	public boolean isEditable() {
		return !viewOnly && !readOnly && !protectedDocument;
	}

	public boolean canEdit() {
		return isEditable();
	}

	/** The name the document is shown under: its display name, else its file name. */
	public String getDocumentName() {
		return displayName != null ? displayName : getFileName();
	}

	/** Read from a format the program converts on import (text, CSV...). */
	public boolean isImported() {
		return imported;
	}

	public void setImported(boolean imported) {
		this.imported = imported;
	}

	/** Read from an older version of its format, to be saved in the current one. */
	public boolean isConverted() {
		return converted;
	}

	public void setConverted(boolean converted) {
		this.converted = converted;
	}

	/** Handed in by another app (a copy of content it owns). */
	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	/** The features of the file the filter did not read; null when none were told. */
	public UnsupportedFeatures getUnsupportedFeatures() {
		ContextValue value = getProperty("unsupported features");
		return value == null ? null : (UnsupportedFeatures) value.value;
	}

	public void setUnsupportedFeatures(UnsupportedFeatures features) {
		setProperty("unsupported features", features);
	}

	/** The file is a working copy made for this screen, deleted once the document is closed or saved elsewhere. */
	public boolean isTemporary() {
		return temporary;
	}

	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}

	/** The document was restored from the copy kept when the program stopped before saving it. */
	public boolean isRecovered() {
		return recovered;
	}

	public void setRecovered(boolean recovered) {
		this.recovered = recovered;
	}

	/** The file the working copy was made from; null when the document is its own file. */
	public String getSourcePath() {
		return sourcePath;
	}

	/** Whether the document's file is an Excel workbook of the XML format (.xlsx, .xlsm). */
	public boolean isXlsxFormat() {
		String name = getFileName();
		return name != null && (name.toLowerCase().endsWith(".xlsx") || name.toLowerCase().endsWith(".xlsm"));
	}

	/** Whether the document's file is an Excel template of the XML format (.xltx, .xltm). */
	public boolean isXlsxTemplate() {
		String name = getFileName();
		return name != null && (name.toLowerCase().endsWith(".xltx") || name.toLowerCase().endsWith(".xltm"));
	}

	/** Sets the file the working copy was made from; null when the document is its own file. */
	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	/** Opened to be uploaded once saved: the saved file goes to the folder the caller chose. */
	public boolean isUploadMode() {
		return uploadMode;
	}

	/** Sets the extension of the format the document is saved in (e.g. "pptx"). */
	public void setDocType(String docType) {
		this.docType = docType;
	}
}
