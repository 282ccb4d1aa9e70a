package com.tf.thinkdroid.show.findreplace;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Finds text in the slides of a presentation, shape by shape in the order of their ids,
 * slide by slide from a start slide to the last (or the first, going back).
 */
public final class FindReplaceState {
    final SlideTextCollector collector;

    public FindReplaceState(SlideTextCollector collector) {
        this.collector = collector;
    }

    /**
     * The first match of the keyword after (or, going back, before) the shape with the id
     * startShapeId on the slide at the index start, then on the slides beyond it; null when the
     * keyword is not found up to the end.
     *
     * @param start the index of the slide the search starts in
     * @param startShapeId the id of the shape already searched (-1 or Long.MAX_VALUE for none)
     * @param matchCase whether upper and lower case must match
     * @param trimSpaces whether the spaces around the keyword are left out
     */
    public SearchMatch find(String keyword, int start, Long startShapeId, FindTextDirection direction,
            boolean matchCase, boolean trimSpaces) {
        ShowDoc doc = collector.document;
        if (doc == null || keyword == null) {
            return null;
        }
        String key = trimSpaces ? keyword.trim() : keyword;
        if (key.length() == 0) {
            return null;
        }
        if (!matchCase) {
            key = key.toLowerCase(Locale.ROOT);
        }
        boolean forward = direction != FindTextDirection.ON_PREVIOUS;
        List slides = doc.getSlides();
        long from = startShapeId != null ? startShapeId.longValue() : (forward ? -1L : Long.MAX_VALUE);
        for (int i = Math.max(0, Math.min(start, slides.size() - 1)); i >= 0 && i < slides.size(); i += forward ? 1 : -1) {
            Slide slide = (Slide) slides.get(i);
            List<IShape> shapes = textShapes(slide);
            if (!forward) {
                Collections.reverse(shapes);
            }
            for (IShape shape : shapes) {
                long id = shape.getShapeID();
                if (i == start && (forward ? id <= from : id >= from)) {
                    continue;
                }
                for (DefaultStyledDocument text : documents(shape)) {
                    String s = text.getText();
                    if (!matchCase) {
                        s = s.toLowerCase(Locale.ROOT);
                    }
                    int at = forward ? s.indexOf(key) : s.lastIndexOf(key);
                    if (at >= 0) {
                        return new SearchMatch(slide.slideId, id, text, at, at + key.length());
                    }
                }
            }
        }
        return null;
    }

    /** The shapes of the slide that hold text, by id. */
    private static List<IShape> textShapes(Slide slide) {
        List<IShape> shapes = new ArrayList<IShape>();
        ShapeList list = slide.getShapeList();
        for (int j = 0; j < list.getShapeCount(); j++) {
            IShape shape = list.getShape(j);
            if (!documents(shape).isEmpty()) {
                shapes.add(shape);
            }
        }
        Collections.sort(shapes, new Comparator<IShape>() {
            @Override
            public int compare(IShape a, IShape b) {
                return Integer.compare(a.getShapeID(), b.getShapeID());
            }
        });
        return shapes;
    }

    /** The texts of the shape: its own, or those of its cells for a table. */
    private static List<DefaultStyledDocument> documents(IShape shape) {
        List<DefaultStyledDocument> docs = new ArrayList<DefaultStyledDocument>();
        if (shape instanceof ShowTableShape) {
            Iterator rows = ((ShowTableShape) shape).getTableRowList().iterator();
            while (rows.hasNext()) {
                Iterator cells = ((TableRow) rows.next()).getTableCellList().iterator();
                while (cells.hasNext()) {
                    DefaultStyledDocument d = ((TableCell) cells.next()).getDocument();
                    if (d != null && d.getLength() > 0) {
                        docs.add(d);
                    }
                }
            }
        } else if (shape.getClientTextbox() instanceof ShowClientTextbox) {
            DefaultStyledDocument d = ((ShowClientTextbox) shape.getClientTextbox()).getDocument();
            if (d != null && d.getLength() > 0) {
                docs.add(d);
            }
        }
        return docs;
    }
}
