/*
 * Parses a blip element during DrawingML import. start builds a blip model object from the cstate
 * and r:embed attributes and, depending on the import context type, resolves the embedded relation
 * id to an image index. getNewHandler passes child elements to a blip-sequence-choice handler, or
 * for the first extLst only, to an extension-list handler. notifyElementEnd folds each finished
 * child back in: for pictures it merges it into format contexts, and otherwise it attaches it to
 * the model object.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.theme.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;

import org.xml.sax.Attributes;

public final class BlipTagHandler extends DrawingMLElementHandler {
	
	/**
	 * Created in start only for picture imports and stays null otherwise; notifyElementEnd's
	 * picture branch relies on it having been built there.
	 */
	public BlipFormatContext blipFormat = null;
	FillFormatContext fillFormat = null;
	
	/**
	 * Written only in theme imports when an embed id resolves; otherwise it stays -1.
	 */
	private int imageIndex = -1;
	
	/** 
	 * True once an extLst element has been handled. Later extLst elements are ignored.
	 */
	private boolean extLstHandled = false;
	
	public BlipTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public final void start(String tagName, Attributes attributes) {
		super.start(tagName, attributes);
		
		// Theme imports use the theme model's blip type; the casts below then treat both kinds
		// through the default model type's setters.
		if (getContext().type == Type.THEME) {
			object = new DrawingMLCTBlip();
		} else {
			object = new com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip();
		}
		
		String strAttr;
		strAttr = attributes.getValue("cstate");
		if (strAttr != null) {
			((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip) object).setCstate(strAttr);
		}
		
		strAttr = attributes.getValue("r:embed");
		if (strAttr != null) {
			((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip) object).setEmbed(strAttr);
		}
		
		// Picture imports give both format contexts the same image index, so blip and fill
		// formatting point to one image; nothing is resolved when relations or the embed id is
		// missing.
		if (getContext().type == Type.PICTURE) {
			blipFormat = new BlipFormatContext();
			fillFormat = new FillFormatContext();
			
			if (getContext().relations != null
					&& ((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip) object).getEmbed() != null) {
				int imageIndex = getContext().relations.getImageIndexFromRelationId(
						((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip) object).getEmbed());
				blipFormat.imageIndex = imageIndex;
				fillFormat.imageIndex = imageIndex;
			}
		} else if (getContext().type == Type.THEME) {
			// Theme imports store the resolved index on the model object itself instead of in
			// format contexts.
			if (getContext().relations != null
					&& ((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip) object).getEmbed() != null) {
				imageIndex = getContext().relations.getImageIndexFromRelationId(
						((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip) object).getEmbed());
				((DrawingMLCTBlip) object).setBlipIndex(imageIndex);
			}
		}
	}

	@Override
	public final DrawingMLElementHandler getNewHandler(String localName) {
		DrawingMLElementHandler eh = null;
		
		// A new sequence handler is made for each child and only returns an inner handler for
		// names it recognizes; it is then parented and started under the synthetic name that
		// notifyElementEnd matches.
		BlipSequenceChoiceHandler blipSeqHandler = new BlipSequenceChoiceHandler(getContext());
		eh = blipSeqHandler.getHandler(localName);
		if (eh != null) {
			blipSeqHandler.setParent(this);
			blipSeqHandler.start("_CT_BlipSequenceChoice", null);
		} else {
			// Only the first extLst gets a handler; later ones get null and are left unhandled.
			if (localName.equals("extLst") && !extLstHandled) {
				eh = new ExtensionListHandler(getContext());
				eh.setParent(this);
				extLstHandled = true;
			}
		}
		return eh;
	}

	@Override
	public final void notifyElementEnd(String localName, DrawingMLElementHandler value) {
		// Pictures merge the child's format contexts into this handler's own through apply; extLst
		// results are not used in this mode.
		if (getContext().type == Type.PICTURE) {
			if (localName.equals("_CT_BlipSequenceChoice")) {
				blipFormat.apply(((BlipSequenceChoiceHandler) value).blipFormat);
				fillFormat.apply(((BlipSequenceChoiceHandler) value).fillFormat);
			}
		} else {
			// Other imports record each sequence choice and the extension list on the model
			// object.
			if (localName.equals("_CT_BlipSequenceChoice")) {
				((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip) object).addBlipSequenceChoice(
						(DrawingMLCTBlipSequenceChoice) value.getObject());
			} else if (localName.equals("extLst")) {
				((com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip) object).setExtLst(
						(DrawingMLCTOfficeArtExtensionList) value.getObject());
			}
		}
	}
}
