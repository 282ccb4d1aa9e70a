/*
 * Holds one comment placed on a slide: the author id, the comment's index for that author, a date,
 * an anchor point and the text, kept in one StringBuilder that is reused. The date string and
 * button text are computed on first request and cached. setDate clears the cached date string so
 * it is rebuilt. getButtonText reads the author's initials through the slide's document, so slide
 * must be set before it is called.
 */
package com.tf.show.doc;

import com.tf.show.util.DateFormats;

import java.awt.Point;
import java.io.Serializable;
import java.util.Date;

public class ShowComment implements Serializable, Cloneable {
    
    /** authorId */
    private int authorId;
    
    /** comment index */
    public int commentIndex;
    
    private Date date;
    private String dateString;
    
    /** anchor */
    public Point anchor;
    
    /** comment */
    private StringBuilder comment;
    
    /** the text of the button on which the comment belong is displayed */
    private String buttonText;
    
    /** 선택되는 것을 True, 그렇지 않은 경우에는 False가 된다. */
    public boolean isSelected;
    
    /** The Slide this comment belongs to. */
    public transient Slide slide;
    

    public ShowComment(Slide slide, int authorId, int commentIndex) {
        this.slide = slide;
        this.authorId = authorId;
        this.commentIndex = commentIndex;
        comment = new StringBuilder();
    }

    public final int getAuthorId() {
        return authorId;
    }

    public final long getUniqueKey() {
        // The author id fills the high 32 bits and the index is ORed into the low bits; e.g.
        // author 2, index 5 gives 0x200000005.
        long uniqueKey = ((long)authorId << 32) | commentIndex;
        return uniqueKey;
    }
    
    public final void setDate(Date date) {
        this.date = date;
        this.dateString = null;
    }
    
    public final Date getDate() {
        return date;
    }
    
    public final void setComment(CharSequence comment) {
        if (comment == null) {
            comment = "";
        }
        
        // The builder is cleared and refilled rather than replaced, so the object returned by
        // getComment reflects later changes.
        this.comment.delete(0, this.comment.length());
        this.comment.append(comment);
    }
    
    public final CharSequence getComment() {
        return comment;
    }
    
    public final String getDateString() {
        if (dateString == null) {
            // Keeps only the text before the first "T" of the formatted date.
            dateString = DateFormats.format(date).split("T")[0];
        }
        return dateString;
    }
    
    public final String getButtonText() {
        if (buttonText == null) {
            ShowAuthor showAuthor = slide.doc.getEntry(authorId);
            StringBuilder buf = new StringBuilder();
            // Initials followed by the index; e.g. "AB" and 3 give "AB3".
            buf.append(showAuthor.initials).append(commentIndex);
            buttonText = buf.toString();
        }
        
        return buttonText;
    }
    
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("<ShowComment");
        builder.append(" authorId=").append(authorId);
        builder.append(" comment index=").append(commentIndex);
        builder.append(" date=").append(date);
        builder.append(" anchor=").append(anchor);
        builder.append(" comment=").append(comment);
        builder.append(">");
        return builder.toString();
    }
    
    public Object clone() {
        return copy();
    }
    
    public final ShowComment copy() {
        
        // prepare a new instance of comment
        ShowComment copiedComment = new ShowComment(slide, authorId, commentIndex);
        // date and anchor must be non-null here; both are copied into new objects, while slide is
        // shared.
        Date targetDate = new Date(date.getTime());
        copiedComment.setDate(targetDate);
        copiedComment.anchor = new Point(anchor.x, anchor.y);
        copiedComment.setComment(comment);
        
        return copiedComment;
    }
}
