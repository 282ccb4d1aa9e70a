package com.tf.thinkdroid.show.text;

import com.tf.base.TFLog;
import com.tf.common.i18n.CharacterTypes;
import com.tf.common.i18n.TextUtils2;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ParagraphElement;
import com.tf.show.doc.text.ScriptRunUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet2;
import com.tf.show.util.CjkUtils;
import com.tf.thinkdroid.common.text.TextModel;

/**
 * Text model backed by a show document.
 */
public final class ShowSpannableModel implements TextModel {

	DefaultStyledDocument document;
	RootView rootView;

	/**
	 * Ctor.
	 * 
	 * @param rootView
	 *            The view editing the document.
	 * @param document
	 *            The document holding the text.
	 */
	public ShowSpannableModel(RootView rootView, DefaultStyledDocument document) {
		this.rootView = rootView;
		this.document = document;
	}

	/**
	 * Gets char at the postion specified.
	 */
	@Override
	public final char charAt(int i0) {
		try {
			return document.getText(i0, 1).charAt(0);
		} catch (BadLocationException e) {
			throw new IndexOutOfBoundsException(e.getMessage()
					+ " : index(" + i0 + ")");
		}
	}

	/**
	 * Gets the length of this text model.
	 */
	@Override
	public final int length() {
		return document.getLength();
	};

	/**
	 * Returns char sequence between the postions specifed.
	 */
	@Override
	public final CharSequence subSequence(int start, int end) {
		try {
			return document.getText(start, end - start);
		} catch (BadLocationException e) {
			throw new IndexOutOfBoundsException(e.getMessage());
		}
	};

	/**
	 * Inserts the given part of the text at the offset, splitting it into
	 * runs of the same script type.
	 */
	@Override
	public final void insert(int offset, CharSequence text, int textStart,
			int textEnd) {
		SimpleAttributeSet2 compoundAttrsToReplace = rootView.getInputAttributes();

		//
		DefaultStyledDocument doc = rootView.getDocument();
		AttributeSet prevAttr = doc.getCharacterElement(Math.max(0, offset - 1)).getAttributes();
		ParagraphElement paragraph = (ParagraphElement) doc.getParagraphElement(offset);

		//
		SimpleAttributeSet compoundAttrsToInsert = AttributeSetCache.newAttributeSet();
		compoundAttrsToInsert.addAttributes(compoundAttrsToReplace);
		compoundAttrsToReplace.removeAttributes(compoundAttrsToReplace);

		// A newline at the end of the paragraph moves attribute 100 of the
		// paragraph to the new one.
		AttributeSet paraAttr;
		AttributeSet movedParaAttr;
		if (text.equals("\n") && offset == paragraph.getEndOffset() - 1
				&& (paraAttr = paragraph.getAttributes()).isDefined(100)) {
			movedParaAttr = (AttributeSet) paraAttr.getAttribute(100);
			SimpleAttributeSet2 remainingAttrs = AttributeSetCache.newAttributeSet();
			remainingAttrs.addAttributes(paraAttr);
			remainingAttrs.removeAttribute(100);
			doc.setParagraphAttributes(offset - 1, 1, remainingAttrs, true);
		} else {
			movedParaAttr = null;
		}

		if (movedParaAttr != null) {
			compoundAttrsToInsert.addAttributes(movedParaAttr);
		}
		compoundAttrsToReplace.addAttributes(compoundAttrsToInsert);
		String textLanguage = rootView.getLanguage();

		try {
			if (AttributeSetUtils.getBulletIndex(prevAttr) == -1)
			{
				compoundAttrsToReplace.removeAttribute(25);
			}

			// get the common attrs
			SimpleAttributeSet attrs = AttributeSetCache.newAttributeSet();
			attrs.addAttributes(compoundAttrsToReplace);

			String str = text.subSequence(textStart, textEnd).toString();
			char ch = 0;

			if (str.length() > 0) {
				boolean bScriptChanged = false;
				int runLength = 0;
				int lastScriptType = -1;
				int prevScriptType = -1;
				int lastIndex = 0;

				// Calculate script kind.
				for (int i = 0; i < str.length(); i++) {
					ch = str.charAt(i);
					runLength++;

					if (ch >= ' ' && ch != 0x7F) {
						Character.UnicodeBlock joining = Character.UnicodeBlock.of(ch);
						if (joining != null
								&& joining.equals(Character.UnicodeBlock.MYANMAR)) {
							int fontIndex = rootView.getFontCollection().getFontIndex("Sanpya");
							if (fontIndex == -1) {
								fontIndex = rootView.getFontCollection().addFont("Sanpya");
								bScriptChanged = true;
							}
							AttributeSetUtils.setScriptType(attrs, 1);
							AttributeSetUtils.setFontIndex(attrs, fontIndex);
						} else {
							if (CjkUtils.isCjk(ch)) {
								prevScriptType = 5;
							} else {
								byte cType = CharacterTypes.getType(ch);
								if (cType != 0 && cType != 2 && cType != 3) {
									if (cType == 5) {
										if (Character.isDigit(ch)) {
											prevScriptType = 4;
										} else {
											prevScriptType = 2;
										}
									} else {
										prevScriptType = 1;
									}
								} else {
									prevScriptType = 0;
								}
							}
							if (lastScriptType == -1) {
								lastScriptType = prevScriptType;
							} else if (lastScriptType != prevScriptType) {
								bScriptChanged = true;
							}
						}
					}

					// Insert the run collected so far with its script's font.
					if (bScriptChanged) {
						String solidFontName = TextUtils2.mapFontName(ScriptRunUtils
								.getFont(lastScriptType == 1, lastScriptType == 0,
										textLanguage, str.charAt(lastIndex))
								.getName());
						AttributeSetUtils.setFontName(attrs, solidFontName);
						AttributeSetUtils.setScriptType(attrs, lastScriptType);
						runLength--;
						document.insertString(offset + lastIndex,
								str.substring(lastIndex, runLength + lastIndex), attrs);

						lastScriptType = prevScriptType;
						runLength = 1;
						lastIndex = i;
					}
				}

				// Insert the remaining run.
				if (runLength > 0) {
					String solidFontName = TextUtils2.mapFontName(ScriptRunUtils
							.getFont(lastScriptType == 1, lastScriptType == 0,
									textLanguage, ch)
							.getName());
					AttributeSetUtils.setFontName(attrs, solidFontName);
					AttributeSetUtils.setScriptType(attrs, lastScriptType);
					document.insertString(offset + lastIndex,
							str.substring(lastIndex, lastIndex + runLength), attrs);
				}
			}

		} catch (BadLocationException ble) {
			throw new IndexOutOfBoundsException(ble.getMessage());
		} // end try-catch

		if (movedParaAttr != null) {
			doc.setParagraphAttributes(offset + 1, 1, movedParaAttr, false);
		}

		if("\n".equals(text) || "\u000b".equals(text)) {
			compoundAttrsToReplace.removeAttribute(25);
		}
	}

	/**
	 * Deletes characters within the range specified.
	 */
	@Override
	public final void delete(int offset, int length) {
		try {
			document.remove(offset, length - offset);
		} catch (BadLocationException e) {
			TFLog.e(TFLog.Category.SHOW,
					"ShowSpannableModel.delete() ", e);
			return;
		}

		//
		if (rootView.getDocument().getLength() == 0) {
			rootView.getInputAttributes().removeAttribute(25);
			SimpleAttributeSet attrs = AttributeSetCache.newAttributeSet();
			AttributeSetUtils.setParagraphLevel(attrs, -1);
			rootView.getDocument().setParagraphAttributes(0, 1, attrs, false);
		}
	}

	/**
	 * Returns this text model as a String.
	 */
	@Override
	public final String toString() {
		try {
			return document.getText(0, document.getLength());
		} catch (BadLocationException e) {
			throw new IndexOutOfBoundsException(e.getMessage());
		}
	}

}
