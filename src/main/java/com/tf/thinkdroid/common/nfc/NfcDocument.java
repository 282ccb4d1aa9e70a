package com.tf.thinkdroid.common.nfc;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.common.document.DocumentStatus;

/**
 * The shown document as sharing over NFC sees it: its file is sent only once it holds every
 * change.
 */
public class NfcDocument implements DocumentStatus {

	private final ActivityContextUtils documentContext;

	public NfcDocument(ActivityContextUtils documentContext) {
		this.documentContext = documentContext;
	}

	@Override
	public boolean isDRMFile() {
		return false;
	}

	@Override
	public boolean needSaved() {
		return documentContext != null && (documentContext.isModified() || documentContext.isNewDocument());
	}
}
