/*
 * Writes a DrawingML hyperlink element. resolveHyperlinkTarget turns the hyperlink's action and
 * custom URI into a relationship id: an external relationship for files, presentations and
 * programs, or an internal one to a slide part found by slide id. writeHyperlink then emits that
 * id with the optional attributes and an embedded sound child. When a target cannot be resolved,
 * the link is written with an empty id and the no-action action, so it stays in the output but
 * does nothing.
 */
package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;

import java.net.URI;
import java.net.URISyntaxException;

public final class HyperlinkWriter {

    public static void writeHyperlink(XmlWriter xml, PartRelation relations, ShowDoc doc,
            CTHyperlink hyperlink, String elemName) {
        String action = hyperlink.getAction();
        String id = resolveHyperlinkTarget(relations, doc, hyperlink);
        // A null id means the target did not resolve, as for a slide jump to a slide id that no
        // slide has; the link is kept but made inert.
        if (id == null) {
            id = ""; 
            action = "ppaction://noaction";
        }
        String invalidUrl = hyperlink.getInvalidURL();
        String tgtFrame = hyperlink.getTargetFrame();
        String tooltip = hyperlink.getTooltip();
        Boolean history = hyperlink.getAddToHistory();
        Boolean highlightClick = hyperlink.getHighlightClick();
        Boolean endSnd = hyperlink.getEndSounds();
        
        // Each attribute is written only when set. The three flags are written as 1 or 0, so
        // Boolean.FALSE gives 0 while null gives no attribute.
        xml.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", elemName);
        if (id != null) {
            xml.writeNsAttribute("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", id);
        }
        if (invalidUrl != null) {
            xml.writeAttribute("invalidUrl", invalidUrl);
        }
        if (action != null) {
            xml.writeAttribute("action", action);
        }
        if (tgtFrame != null) {
            xml.writeAttribute("tgtFrame", tgtFrame);
        }
        if (tooltip != null) {
            xml.writeAttribute("tooltip", tooltip);
        }
        if (history != null) {
            xml.writeAttribute("history", history ? "1" : "0");
        }
        if (highlightClick != null) {
            xml.writeAttribute("highlightClick", highlightClick ? "1" : "0");
        }
        if (endSnd != null) {
            xml.writeAttribute("endSnd", endSnd ? "1" : "0");
        }
        
        // The sound is a child element, so it comes after every attribute and before the element
        // is closed.
        CTEmbeddedWAVAudioFile embeddedSound = hyperlink.getHyperlinkSound();
        if (embeddedSound != null) {
            AudioWriter.writeSound(xml, relations, doc, embeddedSound);
        }
        xml.endElement();
    }
    
    /**
     * Returns the relationship id, an empty string when relations is null or the action needs no
     * target, or null when its target does not resolve. Missing or unparsable actions, and file,
     * presentation and program actions, get an external relationship to the custom URI. Slide
     * jumps get an internal relationship to a slide part.
     */
    private static String resolveHyperlinkTarget(PartRelation relations, ShowDoc doc, CTHyperlink hyperlink) {
        String id = null;
        if (relations != null) {
            URI action = getActionUri(hyperlink);
            // files, presentations, programs and actions without a URI link to the custom target
            if (action == null || "hlinkfile".equals(action.getHost()) || "hlinkpres".equals(action.getHost()) || "program".equals(action.getHost())) {
                URI custom = getCustomUri(hyperlink);
                if (custom != null) {
                    id = relations.addExternalRelationship(ContentTypes.HYPERLINK_RELATIONSHIP, custom);
                }
            } else if ("hlinksldjump".equals(action.getHost())) {
                URI custom = getCustomUri(hyperlink);
                if (custom != null && "presentation".equals(custom.getScheme()) && "slide".equals(custom.getHost())) {
                    String idStr = null;
                    String query = custom.getQuery();
                    if (query != null) {
                        String[] params = query.split("&");
                        for (String param : params) {
                            String[] nameValue = param.split("=");
                            // A pair must split into exactly two parts. id= gives one part and
                            // id=1=2 gives three, so both are skipped.
                            if (nameValue.length == 2 && "id".equals(nameValue[0])) {
                                idStr = nameValue[1];
                                break;
                            }
                        }
                    }
                    if (idStr != null) {
                        int slideId = -1;
                        try {
                            // A value that is not a number is logged and leaves -1. Like 0 or a
                            // negative id, it resolves to nothing, so the caller writes the
                            // no-action link.
                            slideId = Integer.parseInt(idStr);
                        } catch (NumberFormatException e) {
                            TFLog.d(TFLog.Category.SHOW, "Cannot parse slide id: " + idStr);
                        }
                        if (slideId > 0) {
                            int index = findSlideIndex(doc, slideId);
                            if (index >= 0) {
                                // Slide parts are named by one-based position, so the slide found
                                // at index 2 is linked as slide3, the name SlidePartWriter gives
                                // it.
                                id = relations.addRelationship(ContentTypes.SLIDE_RELATIONSHIP, PartUris.create("ppt/slides", "slide" + (index + 1)));
                            }
                        }
                    }
                }
            } else {
                // Other action hosts carry no target of their own, so they get an empty id and no
                // relationship.
                id = "";
            }
        } else {
            id = "";
        }
        return id;
    }
    
    private static URI getActionUri(CTHyperlink hyperlink) {
        String action = hyperlink.getAction();
        if (action != null) {
            try {
                // An action that is not a valid URI is logged and returned as null, which the
                // caller treats like a missing action by falling back to the custom target.
                return new URI(action);
            } catch (URISyntaxException e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }
        return null;
    }
    
    private static URI getCustomUri(CTHyperlink hyperlink) {
        Object custom = hyperlink.getCustomObject();
        // Only a URI object counts as a custom target; anything else, including null, gives none.
        return custom instanceof URI ? (URI) custom : null;
    }
    
    /**
     * Returns the position of the first slide whose slideId matches, or -1 when none does.
     */
    private static int findSlideIndex(ShowDoc doc, int id) {
        int index = -1;
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            if (slide.slideId == id) {
                index = i;
                break;
            }
        }
        return index;
    }
}
