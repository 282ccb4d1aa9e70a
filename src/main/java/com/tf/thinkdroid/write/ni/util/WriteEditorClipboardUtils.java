package com.tf.thinkdroid.write.ni.util;

import android.content.ClipData;

import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Pasting from the system clipboard into a write document: a clip the engine made itself is
 * pasted from the engine's own clipboard with its formatting; any other clip as its text.
 */
public final class WriteEditorClipboardUtils {

	/** label of a clip made for a document of the engine, followed by the document id */
	private static final String INTERNAL_LABEL = "com.tf.thinkdroid.write.clip:";

	private WriteEditorClipboardUtils() {
	}

	/** The label of a clip that holds the engine's copy of the given document. */
	public static String getInternalKey(int docId) {
		return INTERNAL_LABEL + docId;
	}

	/** Whether a clip of this label holds the engine's copy of the given document. */
	public static boolean isInternalKey(CharSequence label, int docId) {
		return label != null && getInternalKey(docId).equals(label.toString());
	}

	/**
	 * Pastes the clip at the caret. A clip whose text is the engine's last copy (its annotation is
	 * gone once the editor took it over) is still pasted from the engine.
	 */
	public static void pasteFromClipboard(AbstractWriteActivity activity, ClipData clip) {
		WriteInterface writeInterface = activity.getWriteInterface();
		int docType = activity.getDocType();
		int docId = activity.getDocId();

		StringBuilder text = new StringBuilder();
		for (int i = 0; i < clip.getItemCount(); i++) {
			CharSequence item = clip.getItemAt(i).coerceToText(activity);
			if (item != null) {
				text.append(item);
			}
		}
		if (text.length() == 0) {
			return;
		}
		String pasted = text.toString();
		if (writeInterface.hasClipContents(docId)
				&& pasted.equals(writeInterface.getClipContents(docId, 1))) {
			writeInterface.pasteContents(docType, docId, 0, null);
		} else {
			writeInterface.pasteContents(docType, docId, 0, pasted);
		}
	}
}
