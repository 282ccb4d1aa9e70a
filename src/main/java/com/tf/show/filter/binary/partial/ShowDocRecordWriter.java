/*
 * Builds the document-level records of the binary slide format and wires up the writers that
 * produce shape records. initWriters chains a ShapeRecordFactory into a BlipImageWriter and that
 * into a DrawingContainerWriter, and all of them share the output session. Callers pass in the
 * persist-id map and the external object ids through setObjectMap and setObjectIds.
 * createExObjList reads those ids, so they must be set before it runs. The remaining factory
 * methods read page setup, slide count, the font collection and the current user to fill a
 * DocumentAtom, the persist lists and a CurrentUserAtom.
 */
package com.tf.show.filter.binary.partial;

import com.tf.base.TFLog;
import com.tf.common.manager.UserManager;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MContainer;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalOLEObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.external.ExternalWAVAudioObject;
import com.tf.show.filter.binary.ex.ShapeRecordFactory;
import com.tf.show.filter.binary.ex.SlideDocBinaryWriter;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.ExHyperlinkAtom;
import com.tf.show.filter.binary.record.ExMediaAtom;
import com.tf.show.filter.binary.record.ExObjList;
import com.tf.show.filter.binary.record.ExObjListAtom;
import com.tf.show.filter.binary.record.ExOleObjAtom;
import com.tf.show.filter.binary.record.ExWavAudioEmbeddedAtom;
import com.tf.show.filter.binary.record.PointAtom;
import com.tf.show.filter.binary.record.RatioAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.util.RecordFactory;
import com.tf.show.util.UnitConverter;
import com.seltatec.io.DocumentSession;

import java.awt.Dimension;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Binary 문서를 쓰기위한 클래스
 */
public final class ShowDocRecordWriter extends SlideDocBinaryWriter {
    
    public ShowDocRecordWriter(DocumentSession output) {
        super(output);
    }
   
    
    /**
     * Shape binary writer 초기화.
     */
    @Override
    protected final void initWriters() {
        
        textStyleWriter = new ShapeRecordFactory();
        // The cast requires binaryOutput to be a DocumentSession. The container writer is built
        // over the image writer, and the image writer over the factory, so they must be created in
        // this order.
        drawingWriter = new BlipImageWriter(textStyleWriter, (DocumentSession) binaryOutput);
        shapeFilter = new DrawingContainerWriter(drawingWriter, (DocumentSession) binaryOutput);
    }
    
    /**
     * Persist id 와 그에 해당하는 object 를 매핑해둔다. -> documentAtom
     * @param objectMap the map of persist id and object.
     */
    public final void setObjectMap (LinkedHashMap objectMap) {
        
        // The map is stored as given, not copied, so later changes made by the caller are seen by
        // the writer.
        this.layoutPersistIds = objectMap;
    }
    
    /**
     * Package-visible. collectCommentIds hands this list back as it stands, so it must be filled
     * before the comment ids are collected.
     */
    List slides;

    /** Collects the hyperlinks of the written slides into the external objects. */
    private final HyperlinkWriter hyperlinkWriter = new HyperlinkWriter(this);

    /**
     * Lets classes in the same package reach the hyperlink writer created together with this
     * writer.
     */
    final HyperlinkWriter getHyperlinkWriter() {
        return hyperlinkWriter;
    }
    
    /**
     * 외부object 의 id List 를 setting 한다 -> ExObjList
     * @param objectIds 외부 object id set 
     */
    public final void setObjectIds (ArrayList objectIds) {
        // Each element must be an Integer, because createExObjList casts the elements and uses the
        // last one as the id in the list atom.
        this.externalObjectIds = objectIds;
    }
    
    /**
     * 코멘트의 참조id list를 수집한다 -> SlideListWithTextSubCOntainerOrAtom(cmt)
     */
    @Override
    protected final List collectCommentIds (ShowDoc doc) {
    	return this.slides;
    }
    
    /**
     * DocumentAtom 생성.
     */
    @Override
    public final DocumentAtom createDocumentAtom(ShowDoc doc) {
        
        // The slide size is converted with UnitConverter.toMaster before any comparison, so every
        // size test below works in converted units.
        Dimension paperSize = doc.getPageSetup().getSlideSize();
        
        DocumentAtom docAtom = (DocumentAtom) RecordFactory.create(1001);
        
        docAtom.getHeader().setOptions(0x0001);
        
        docAtom.slideSize = new PointAtom();
        docAtom.slideSize.x = UnitConverter.toMaster(paperSize.width);
        docAtom.slideSize.y = UnitConverter.toMaster(paperSize.height);
        
        docAtom.noteSize = new PointAtom();
        
        
        // width and height end up as the shorter and longer side of the slide, whatever its
        // orientation. For example, a converted slide of 5760 by 4320 gives width 4320 and height
        // 5760, and a square slide gives both the same value.
        int height = docAtom.slideSize.x;
        int width = docAtom.slideSize.y;
        // the portrait size has ALWAYS the width is lower than height.
        if (docAtom.slideSize.x < docAtom.slideSize.y) {
            width = docAtom.slideSize.x;
            height = docAtom.slideSize.y;
        }
        
        // Portrait notes put the short side across and the long side down. Continuing the example,
        // portrait gives notes of 4320 by 5760 and landscape gives 5760 by 4320, independent of
        // the slide's own orientation.
        if (doc.getPageSetup().isOtherViewsPortrait()) {
            docAtom.noteSize.x = width;
            docAtom.noteSize.y = height;
            
        } else {
            docAtom.noteSize.x = height;
            docAtom.noteSize.y = width;
        }
        
        // Server Zoom 값은 0.5
        docAtom.serverZoom = new RatioAtom();
        docAtom.serverZoom.numer = 5;
        docAtom.serverZoom.denom = 10;
        
        docAtom.notesMasterPersist = 0L;
        docAtom.handoutMasterPersist = 0L;
        docAtom.firstSlideNum = doc.getPageSetup().getFirstSlideNumber();
        docAtom.slideSizeType = (short) doc.getPageSetup().getPaperType();
        
        // Paper type 7 is written as type 6, and the slide size is forced to 8064 by 6048, staying
        // landscape when x exceeds y. A square or portrait slide gets 6048 by 8064. The notes size
        // was already derived from the earlier slide size and is not recomputed.
        if (docAtom.slideSizeType == 7) {
            docAtom.slideSizeType = 6;
            if (docAtom.slideSize.x > docAtom.slideSize.y) {
                docAtom.slideSize.x = 8064;
                docAtom.slideSize.y = 6048;
            } else {
                docAtom.slideSize.y = 8064;
                docAtom.slideSize.x = 6048;
            }
        }
        
        docAtom.saveWithFonts = false;
        docAtom.omitTitlePlace = doc.isOmitTitlePlace();
        docAtom.rightToLeft = doc.isRightToLeft();
        
        // 코멘트는 무조건 export
        docAtom.showComment = true;
        
        return docAtom;
    }
    
    /**
     * object id -> ExObjList 
     * 문서 안에 참조된 Object 의 id list.
     */
    @Override
    protected final ExObjList createExObjList(ShowDoc doc) {
        
        MContainer list = null;
        
        // 참조된 object 로부터 리스트를 생성
        if (this.externalObjectIds.size() == 0) {
            // With no external ids, no ExObjList is written at all and the method returns null.
            // externalObjectIds must still have been set, since size() is called on it.
            return null;
        }
        
        ExObjList exObjList = (ExObjList) RecordFactory.create(ExObjList.TYPE);
        
        // 먼저 마지막 id 를 갖는 atom 생성
        ExObjListAtom exObjListAtom = (ExObjListAtom) RecordFactory.create(ExObjListAtom.TYPE);
        // The list atom is the first child and carries the last id in the list, not the largest.
        // For example, ids [3, 7, 5] give ObjectID 5.
        exObjListAtom.ObjectID = (Integer) this.externalObjectIds.get(this.externalObjectIds.size() - 1);
        exObjList.addChild(exObjListAtom);
        
        Iterator itr = this.externalObjectIds.iterator();
        while (itr.hasNext()) {
            int objectId = ((Integer) itr.next()).intValue();
            // Ids that have no object, or whose object matches none of the types below, add
            // nothing to the list.
            ExternalObject object = doc.getExternalObject(Integer.valueOf(objectId));
            
            if (object instanceof ExternalOLEObject) {
                
                MContainer oleProg = ((ExternalOLEObject) object).getObjectContainer();
                ExOleObjAtom oleObj = (ExOleObjAtom) oleProg.findChild(ExOleObjAtom.TYPE);
                // The OLE container comes from the document object itself, and its atom's
                // objStgDataRef is set to zero in place, so the document's record changes too.
                // findChild must find an ExOleObjAtom.
                oleObj.objStgDataRef = 0;
                
                exObjList.addChild(oleProg);
                
            } else if (object instanceof ExternalMCIMovieObject) {
                ExternalMCIMovieObject mciObj = (ExternalMCIMovieObject) object;
                String mciName = mciObj.getFilePath();
                
                MContainer mciCont = (MContainer) RecordFactory.create(4103);
                
                MContainer mciMedia = (MContainer) RecordFactory.create(4101);
                mciCont.addChild(mciMedia);
                
                ExMediaAtom exMediaAtom = (ExMediaAtom) RecordFactory.create(ExMediaAtom.TYPE);
                exMediaAtom.exObjId = objectId;
                
                CString recName = (CString) RecordFactory.create(CString.TYPE);
                recName.text = mciName;
                // The CString length counts two bytes per Java char of the path, so a 10-character
                // path gives a length of 20.
                recName.setLength(mciName.length() * 2);
                
                mciMedia.addChild(exMediaAtom);
                mciMedia.addChild(recName);
                
                exObjList.addChild(mciCont);
                
            } else if (object instanceof ExternalMIDIAudioObject) {
                ExternalMIDIAudioObject midiObj = (ExternalMIDIAudioObject) object;
                String midiName = midiObj.getFilePath();
                
                // Unlike the movie case, the media atom and the name go directly into this
                // container, with no inner container.
                MContainer midiCont = (MContainer) RecordFactory.create(4109);
                
                ExMediaAtom exMediaAtom = (ExMediaAtom) RecordFactory.create(ExMediaAtom.TYPE);
                exMediaAtom.exObjId = objectId;
                
                CString recName = (CString) RecordFactory.create(CString.TYPE);
                recName.text = midiName;
                recName.setLength(midiName.length() * 2);
                
                midiCont.addChild(exMediaAtom);
                midiCont.addChild(recName);
                
                exObjList.addChild(midiCont);
                
            } else if (object instanceof ExternalWAVAudioObject) {
                // Linked WAV audio gets no record of its own here, so its id can appear only
                // through the list atom, and only when it is last.
                continue;
                        
            } else if (object instanceof ExternalEmbeddedWavAudioObject) {
                MContainer embedCont = (MContainer) RecordFactory.create(4111);
                
                ExMediaAtom exMediaAtom = (ExMediaAtom) RecordFactory.create(ExMediaAtom.TYPE);
                exMediaAtom.exObjId = objectId;
                
                ExWavAudioEmbeddedAtom exWavAudio = (ExWavAudioEmbeddedAtom) RecordFactory.create(ExWavAudioEmbeddedAtom.TYPE);
                // The sound id and length are copied from the embedded audio object. No file name
                // is written for this kind.
                exWavAudio.soundID = ((ExternalEmbeddedWavAudioObject) object).getSoundId();
                exWavAudio.soundLength = ((ExternalEmbeddedWavAudioObject) object).getSoundLength();
                
                embedCont.addChild(exMediaAtom);
                embedCont.addChild(exWavAudio);
                exObjList.addChild(embedCont);
                
            } else if (object instanceof ExternalHyperlinkObject) {
                MContainer hyperlinkCont = (MContainer) RecordFactory.create(4055);
                ExHyperlinkAtom exObj = (ExHyperlinkAtom) RecordFactory.create(ExHyperlinkAtom.TYPE);
                exObj.ObjectID = objectId;
                hyperlinkCont.addChild(exObj);
                
                CTHyperlink hlinkObj = ((ExternalHyperlinkObject) object).hyperlink;
                if (hlinkObj.getCustomObject() instanceof URI) {
                    String uri = ((URI)hlinkObj.getCustomObject()).toString();
                    if (uri.startsWith("presentation://slide?id=*")) {
                        uri = uri.substring(uri.indexOf("*") + 1);
                        uri = uri.substring(uri.indexOf(' ') + 1);
                        
                        int index = 1;
                        try {
                            index = Integer.valueOf(uri).intValue();
                        } catch (NumberFormatException e) {
                        }
                        index--;
                        
                        // If no slide exists at that index, the link target is cleared. The change
                        // is written back into the document's hyperlink object.
                        Slide slide = doc.getSlide(index);
                        if (slide != null) {
                            try {
                                hlinkObj.setCustomObject(new URI("presentation://slide?id=" + slide.slideId));
                            } catch (URISyntaxException e) {
                                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                            }
                        } else {
                            hlinkObj.setCustomObject(null);
                        }
                    }
                }
                
                // The container is only added when createHyperlinkStrings returns records.
                // Otherwise this hyperlink is left out of the list entirely.
                CString[] hyperlinkRecords = createHyperlinkStrings(doc, hlinkObj);
                if (hyperlinkRecords != null) {
                    for (int i = 0; i < hyperlinkRecords.length ; i++) {
                        hyperlinkCont.addChild(hyperlinkRecords[i]);
                    }
                    exObjList.addChild(hyperlinkCont);
                }
            }
        }
        
        // Runs once, after every child has been attached, so it works over the complete list.
        DrawingRecordUtil.completeContainer(exObjList);
        
        list = exObjList;
        
        return (ExObjList) list;
    }
    
    @Override
    protected final SlideListWithText createSlideListWithText (ShowDoc doc) {
        SlideListWithText slidePersistList = (SlideListWithText) RecordFactory.create(SlideListWithText.TYPE);
        // The three persist lists differ only in the header options value: 0x001f here, 0x002f for
        // notes and 0x000f for slides.
        slidePersistList.getHeader().setOptions(0x001f);
        
        return slidePersistList;
    }
    
    @Override
    protected final SlideListWithText createNotesPersistList (ShowDoc doc) {
        SlideListWithText notesPersistList = (SlideListWithText) RecordFactory.create(SlideListWithText.TYPE);
        notesPersistList.getHeader().setOptions(0x002f);
        return notesPersistList;
    }
    
    @Override
    protected final SlideListWithText createSlidePersistList (ShowDoc doc) {
        SlideListWithText slidePersistList = null;
        int slideCount = doc.getSlideCount();
        // A document without slides gets no slide persist list, and callers receive null.
        if (slideCount == 0) {
        	slidePersistList = null;
        	
        } else {
        	slidePersistList = (SlideListWithText) RecordFactory.create(SlideListWithText.TYPE);
        	slidePersistList.getHeader().setOptions(0x000f);
        	
        }
        
        return slidePersistList;
    }
    
    public final MContainer createFontCollection(ShowDoc doc) {
        MContainer fontCollection = doc.fontCollection;
        if (fontCollection != null) {
            // The document's own collection object is marked and returned, not a copy. A document
            // without one gets null back.
            markMasterShapes(fontCollection);
        }
        return fontCollection;
    }
    
    /**
     * Builds the current user record pointing at the given edit offset. Because it is static, it
     * can be called without a writer instance.
     */
    public static CurrentUserAtom createCurrentUserAtom(long oftset) 
    {
        CurrentUserAtom aCus = (CurrentUserAtom) RecordFactory.create(CurrentUserAtom.TYPE);
        
        //fixed size
        aCus.Size = 0x00000014;
        
        aCus.OffsettoCurrentEdit = oftset;
        
        // The user name is only set when a UserManager instance exists.
        UserManager userManager = UserManager.getInstance();
        if (userManager != null) {
            aCus.userName = userManager.getUserName();
        }
        
        try {
            // LenUserName is the UTF-8 byte count, not the char count. A five-letter ASCII name
            // gives 5, while each accented letter counts as 2. Either exception is printed and
            // leaves LenUserName unchanged.
            aCus.LenUserName = Array.getLength(aCus.userName.getBytes("UTF-8"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        aCus.releaseVersion = 8;
        // The record length is the name's byte count plus 24, so the 5-byte name above gives 29.
        // This relies on LenUserName being computed first.
        aCus.setLength((long) (aCus.LenUserName + 24)); 
        
        return aCus;
    }
    
    
}
