/*
 * Builds the plain text of one slide, looked up by slide id, for find and replace. It reads every
 * shape in the slide's shape list: tables give each cell's text row by row, and other shapes give
 * the text of their client textbox. Each piece of text is followed by one space, so a slide whose
 * textboxes hold Title and Body yields "Title Body ".
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.util.Iterator;

public final class SlideTextCollector
{
  /**
   * FindReplaceController and SlideTextSyncListener read and replace this list directly.
   */
  com.tf.show.extra.simple.SlideTextList textList;
  ShowDoc document;

  public SlideTextCollector(com.tf.show.extra.simple.SlideTextList textList, ShowDoc document)
  {
    this.textList = textList;
    this.document = document;
  }

  private void appendTableText(StringBuffer sb, ShowTableShape table) {
    Iterator it = table.getTableRowList().iterator();
    while (it.hasNext())
    {
      TableRow row = (TableRow)it.next();
      Iterator it2 = row.getTableCellList().iterator();
      while (it2.hasNext())
      {
        TableCell cell = (TableCell)it2.next();
        DefaultStyledDocument doc = cell.getTextBody().doc;
        // Cells whose text body has no document or an empty one add nothing, not even a space.
        if ((doc != null) && (doc.getLength() != 0))
          appendDocumentText(sb, doc);
      }
    }
  }

  private static void appendDocumentText(StringBuffer sb, DefaultStyledDocument doc) {
    try {
      // If reading fails, the exception is printed and neither the text nor its space is added.
      sb.append(doc.getText(0, doc.getLength()));
      sb.append(' ');
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  /**
   * Scans slides in order and stops at the first whose slideId equals idx; when no slide matches,
   * the buffer comes back empty.
   */
  StringBuffer getSlideText(int idx)
  {
    StringBuffer sb = new StringBuffer();
    ShowDoc d = this.document;
    Iterator i = d.getSlides().iterator();
    Slide slide;
    while (i.hasNext())
    {
      slide = (Slide)i.next();
      if (slide.slideId != idx)
      {
        continue;
      }

      ShapeList shapes = slide.getShapeList();
      for (int j = 0; j < shapes.getShapeCount(); j++) {
        IShape aShape = shapes.getShape(j);
        if ((aShape instanceof ShowTableShape)) {
          ShowTableShape table = (ShowTableShape)aShape;
          appendTableText(sb, table);
        }
        else {
          // Shapes other than tables are read only through their client textbox property, and a
          // shape without one adds nothing.
          ShowClientTextbox text = (ShowClientTextbox)aShape.getOwnObjectProperty(IShape.CLIENT_TEXTBOX);
          if (text != null)
          {
            DefaultStyledDocument doc = text.getDocument();
            if ((doc != null) && (doc.getLength() != 0))
              appendDocumentText(sb, doc);
          }
        }
      }
      break;
    }
    return sb;
  }
}
