/*
 * Picks default anchor positions for new comments on a square grid laid over the slide, counting
 * the comments in each cell so that new ones spread out before any cell is reused. The grid is
 * built once from the slide size and recounted from a slide's comments whenever a different slide
 * is asked for. moveAnchor keeps the counts current as comments are added, removed or moved.
 */
package com.tf.thinkdroid.show.comment;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;

import java.awt.Dimension;
import java.awt.Point;
import java.lang.reflect.Array;
import java.util.List;

public final class CommentSlotAllocator {
    /** The grid is in the comments' file unit, 1/576 inch; the slide size and anchors are in EMU. */
    private static final double EMU = 914400 / 576.0;
    private final int cellSize;

    private byte[][] cells;
    private int slideId;

    CommentSlotAllocator(int size) {
        this.cellSize = size;
    }
    
    private void markCell(Point pt, boolean used) {
        int x = (int) Math.round(pt.x / EMU);
        int y = (int) Math.round(pt.y / EMU);
        if (x > 0 && y > 0) {
            // Only points at offset 25 within a cell, as allocateSlot produces them, are counted:
            // with a cell size of 50, x = 175 gives 175 % 50 = 25 and column 3.
            if (x % this.cellSize == 25 && y % this.cellSize == 25) {
                x /= this.cellSize;
                y /= this.cellSize;
                if (this.cells.length - 1 >= x && this.cells.length - 1 >= y) {
                    if (used) {
                        this.cells[y][x]++;
                    } else {
                        this.cells[y][x]--;
                    }
                }
            }
        }
    }

    public final Point allocateSlot(Slide slide) {
        int i, j;
        if (this.cells == null) {
            Dimension paperSize = slide.doc.getPageSetup().getSlideSize();
            int size = (int) ((paperSize.width < paperSize.height ? paperSize.width : paperSize.height) / EMU);
            // The grid side is the smaller slide side in file units, less 25, in whole cells,
            // minus one: 5760 units with a cell size of 50 give 5735 / 50 = 114, so 113 cells.
            i = (size - 25) / this.cellSize - 1;
            this.cells = (byte[][]) Array.newInstance(byte.class, i, i);
        }
        if (this.slideId != slide.slideId) {
            int x = 0, y = 0;

            // Only cells whose column is at most their row are cleared, which covers every cell
            // the diagonal search reads.
            while (y < cells.length) {
                for (i = 0; i <= x; i++) {
                    cells[y][i] = 0;
                }
                y++;
                x++;
            }

            List<ShowComment> annotList = slide.getComments();
            for (i = 0, j = annotList.size(); i < j; i++) {
                markCell(annotList.get(i).anchor, true);
            }
            this.slideId = slide.slideId;
        }
        
        Point pt = null;
        
        // Search the diagonals for the least used cell.
        for (int level = 0; level < 3; level++) {
            int x, y;
            for (y = 0, i = cells.length; y < i; y++) {
                j = i - y;
                for (x = 0; x < j; x++) {
                    // Cells are read along the main diagonal and the ones below it, top-left
                    // first, and the first cell holding exactly the current level is taken. Null
                    // comes back when no cell holds 0, 1 or 2.
                    if (cells[y + x][x] == level) {
                        cells[y + x][x]++;
                        pt = new Point(x, y + x);
                        break;
                    }
                }
                if (pt != null) {
                    break;
                }
            }
            if (pt != null) {
                // Row 3, column 1 with a cell size of 50 becomes (75, 175) in file units, then
                // EMU, which markCell maps back to the same cell.
                pt.x = (int) Math.round((pt.x * cellSize + 25) * EMU);
                pt.y = (int) Math.round((pt.y * cellSize + 25) * EMU);
                return pt;
            }
        }
        
        return pt;
    }

    public final void moveAnchor(ShowComment annot, Point oldLoc, Point newLoc) {
        Slide slide = annot.slide;
    
        if (this.slideId == slide.slideId) {
            if (oldLoc != null) {
                this.markCell(oldLoc, false);
            }
            if (newLoc != null) {
                this.markCell(newLoc, true);
            }
        }
    }
}
