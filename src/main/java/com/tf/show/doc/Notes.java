package com.tf.show.doc;

import com.tf.base.TFLog;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.io.Serializable;

/**
 * A set of notes shown to the speaker of the slide show.
 */
public class Notes implements Serializable {

    private static final long serialVersionUID = -9169491992752634827L;

    /** The slide id */
    public int _slideId;

    /** The key of the cluster with which this node is associated */
    public int clusterNumber = -1;

    /** The content doc*/
    public DefaultStyledDocument noteDocument = new DefaultStyledDocument();
    
    /**
     * Placeholder text: setNoteText stores it for empty input and both getters hide it.
     */
    private String initString = com.tf.show.common.ShowResources.getString("IDS_ETC_NOTEPANE_CLICKTONOTE");
    
    boolean modified;
    
    /**
     * Default constructor
     */
    public Notes() {
    }

    /**
     * Get the raw note text.
     * 
     * @return the raw note text
     */
    public final String getNote() {
    	
    	String noteText = null;
    	
    	if (noteDocument.getLength() != 0) {
    		try {
    			noteText = noteDocument.getText(0, noteDocument.getLength());
    		} catch (BadLocationException e) {
                TFLog.logSevere(TFLog.Category.SHOW, e.getMessage(), e);
    		}
    	}
    	
        // Don't return the default or empty string
    	if (noteText == null) {
    		return null;
    	}
    	// A note equal to the placeholder reads as null, the same as an empty document.
    	if (noteText.equals(initString)) {
    		noteText =  null;
    	}
    	
    	return noteText;
    }
    
    /**
     * Returns "" rather than null for an empty document, for the placeholder, or after a failed
     * read.
     */
    public final String getNoteText() {
    	String noteText = "";
    	
    	try {
			noteText = noteDocument.getText(0, noteDocument.getLength());
		} catch (BadLocationException e) {            
            TFLog.logSevere(TFLog.Category.SHOW, e.getMessage(), e);;
		}
		
        // Return empty string when default            
		if (noteText.equals(initString)) {
    		noteText =  "";
    	}
		
        return noteText;
    }
    
    public final void setNoteText(String note) {
    	// The document is never left empty: null or "" is stored as the placeholder.
    	if (note == null || note.equals("")) {
            note = initString;
        }
    	
    	try {
            noteDocument.remove(0, noteDocument.getLength());
        	noteDocument.insertString(0, note, null);
        	// Set only after both remove and insert succeed.
        	modified = true;
		} catch (BadLocationException e) {            
            TFLog.logSevere(TFLog.Category.SHOW, e.getMessage(), e);;
		}
    }
    
    public final boolean isModified() {
    	return modified;
    }
    
    /**
     * Copy all fields of the notes and returns it
     * @return a copy of this Notes instance
     */
    public final Notes copy() {
    	Notes notes = new Notes();
    	notes._slideId = _slideId;
    	// Only the id and plain text are copied. Styling and clusterNumber keep their defaults,
    	// and the copy reports modified because it goes through setNoteText.
    	notes.setNoteText(getNoteText());
    	
    	return notes;
    }
}
