/*
 * Keeps one lazily created entry per page, holding drawn paths, a rendered image, a transform, a
 * text blocker, listeners and flags, and tracks an estimate of memory in use. totalSize starts
 * from a per-object and per-page baseline. setEntry and setEntryImage add to it, and releaseEntry
 * and image replacement subtract from it. getMemorySize adds the reader's live cached objects on
 * top. evictUntil clears pages not in use, chosen by their distance from a reference page, until
 * the estimate fits a limit. scheduleRender and downscaleImage pick a subsampling factor from view
 * size or zoom and render through RenderState.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.blocker.PageBlockList;
import com.tf.thinkdroid.pdf.fofi.FontFile;
import com.tf.thinkdroid.pdf.render.ColorScheme;
import com.tf.thinkdroid.pdf.render.PaintJob;
import com.tf.thinkdroid.pdf.render.PdfUpdateListener;
import com.tf.thinkdroid.pdf.render.RenderedImage;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

final class PageCache
{
    PageCache(PdfDocument3 document)
    {
        currentPage =0;
        this.document = document;
        // Entries are indexed directly by page number, hence numPages + 1 slots; any page outside
        // 0..numPages fails in entryAt.
        entries = new PageEntry[document.numPages + 1];
        totalSize = 0;
        // The baseline is 7 per xref entry plus 1200 per page, e.g. 1000 xref entries and 10 pages
        // start at 19000.
        totalSize = totalSize + document.pdfDocument.reader.xrefTable.size * 7;
        totalSize = totalSize + document.numPages * 1200;
        // minPage and maxPage start inverted so that the first setEntry sets both bounds.
        minPage = document.numPages;
        maxPage = 0;
    }

    private void releaseEntry(int page)
    {
        PageEntry entry = entryAt(page);
        // Only paths, size and listeners are dropped here; the image and blocker are released
        // separately by clearEntry.
        document.getCache().release(entry.paths);
        totalSize = totalSize - entry.size;
        entry.paths = null;
        entry.size = 0;
        entry.listeners.removeAllElements();
    }

    final int getMemorySize()
    {
        PdfReader reader = document.pdfDocument.reader;
        int i = totalSize;
        // objectCache holds weak references, so collected objects count nothing. A live
        // CachedObject counts a flat 10240, a FontFile its own size, and anything else nothing.
        for(Enumeration elements = reader.objectCache.elements(); elements.hasMoreElements();)
        {
            Object obj = ((WeakReference)elements.nextElement()).get();
            if(obj != null)
            {
                if(obj instanceof CachedObject)
                    i += 10240;
                else
                if(obj instanceof FontFile)
                    i += ((FontFile)obj).getSize();
            }
        }

        return i;
    }

    final int getEntryCost(int page)
    {
        return entryAt(page).cost;
    }
    
    public final void setEntryImage(RenderedImage image, ColorScheme colorScheme, int page)
    {
        PageEntry entry = entryAt(page);
        if(entry.image != null)
        {
            totalSize = totalSize - entry.image.getByteSize();
            entry.image.recycle();
        }
        // Replacing an image recycles the old one and subtracts its byte size from totalSize.
        entry.image = image;
        if(image != null)
        {
            image.colorScheme = colorScheme;
            totalSize = totalSize + image.getByteSize();
        }
    }

    final void scheduleRender(PaintJob job, int page, PdfUpdateListener pdfUpdateListener)
    {
        entryAt(page).listeners.addElement(job);
        RenderState state = job.renderState;

        // The job is always registered as a listener, but rendering only starts when it has a
        // render state that has no tiles yet.
        if(state == null || state.tiles != null)
            return;

        int sample;
        if(document.viewMode.fitPage)
        {
            int max = Math.max(document.viewWidth, document.viewHeight);
            int min = Math.min(document.viewWidth, document.viewHeight);
            int pageMax = Math.max(state.width, state.height);
            int pageMin = Math.min(state.width, state.height);
            // Long sides and short sides are compared separately with integer division, e.g. a
            // 3000x2000 page in a 1000x800 view gives min(3, 2) = 2.
            sample = Math.min(pageMax / max, pageMin / min);
        } 
        else
        {
            // temp is at least 100. For example, viewWidth 1000, temp 100 and zoom 100 give sx =
            // 1000, and a width of 3000 then gives a sample of 3.
            int temp = Math.max(document.view.getZoom() / 100, 100);
            int sx = Math.max((int)(((float) document.viewWidth / (float) temp) * job.view.zoom), 1);
            sample = state.width / sx;
        }

        // The sample is clamped to the range 1..8.
        sample = sample <= 8 ? sample : 8;
        sample = sample > 0 ? sample : 1;

        // minSample is ceil(sqrt(w*h / 2,500,000)), the smallest per-axis factor that keeps the
        // rendered image at or under 2.5 million pixels, e.g. 4000x3000 gives sqrt(4.8), which
        // rounds up to 3.
        int minSample = (int)Math.ceil(Math.sqrt(1.0F / (2500000F / (float) (state.width * state.height))));
        int targetSample = minSample <= sample ? sample : minSample;
        try
        {
            // If there is no image and no cancellation, bit 1 is set on the job flags. Any
            // exception drops the render silently.
            RenderedImage renderedimage = state.render(pdfUpdateListener, job.view.zoom, job.view.rotation, minSample, targetSample, 0, 0);
            if(renderedimage != null)
                job.renderState.setImage(renderedimage);
            else
	        if(pdfUpdateListener.pdfCancelled() == false)
                job.flags |= 1;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    final void setEntry(Vector paths, int size, int cost, int flags, int page)
    {
        PageEntry entry = entryAt(page);
        entry.paths = paths;
        entry.size = size;
        // Non-null paths with size 0 mark the page as having empty content, as distinct from a
        // page not yet processed.
        if(paths != null && size == 0)
            entry.emptyContent = true;
        entry.cost = cost;
        entry.flags = flags;
        totalSize = totalSize + size;
        if(page < minPage)
            minPage = page;
        if(page > maxPage)
            maxPage = page;
    }

    final void setTransform(float matrix[], int i)
    {
        float target[] = entryAt(i).matrix;
        // The six values are copied into the entry's own array, so later changes to the caller's
        // matrix do not reach the entry.
        for(int j = 0; j < 6; j++)
            target[j] = matrix[j];

    }
    
    /**
     * i is the reference page and j the memory limit. Each pass scores every page that is not in
     * use and has a positive size: pages at or after i score their distance, the page just before
     * i scores 1, and earlier pages score three times their distance. The top scorer is cleared,
     * with ties keeping the lower page. For example, with i = 10, page 14 scores 4 and page 8
     * scores 6, so page 8 goes first. Page i itself scores 0 and is never chosen.
     */
    final boolean evictUntil(int i, int j)
    {
        
        boolean flag = true;
        int memSize = getMemorySize();
        boolean flag_bln = false;
        while(memSize > j && flag_bln == false)
        {
            int l = minPage;
            int page = i;
            int newMin = i;
            int pageToDelete = 0;
            int bestScore = 0;
            for(; l <= maxPage; l++)
            {
                if(PdfDocument3.isPageInUse(document, l))
                    continue;
                if(entries[l] == null || entries[l].size <= 0)
                    continue;
                // pages before the current one are weighted more heavily
                int score;
                if(l - i >= 0)
                    score = l - i;
                else
                if(i - l == 1)
                {
                    score = 1;
                } else
                {
                    score = (i - l) * 3;
                }
                if(score > bestScore)
                {
                    pageToDelete = l;
                    bestScore = score;
                }
                if(l < newMin)
                {
                    newMin = l;
                    page = l;
                } else
                {
                    page = l;
                }
            }

            // The range shrinks to the scanned candidates: minPage becomes the lowest candidate
            // below i, or i itself, and maxPage the last candidate, or i if there is none.
            minPage = newMin;
            maxPage = page;
            // A pageToDelete of 0 means no page scored above zero, which ends the loop; the method
            // then returns false if memory still exceeds j.
            if(pageToDelete != 0)
            {
                clearEntry(pageToDelete);
                memSize = getMemorySize();
                flag_bln = false;
            } else
            {
                flag_bln = true;
            }
        }

        if(memSize > j)
            return false;
        else
            return flag;
    }

    boolean downscaleImage(PaintJob paint, PdfUpdateListener listener, int sx, int sy, int i, int j, int k, int l)
    {
        RenderState state = paint.renderState;
        if(state == null)
            return false;
        int width = state.width;
        int scaledWidth = state.getScaledWidth();
        // currentSample is the rounded ratio of full width to scaled width, or 100 when there is
        // no scaled width.
        int currentSample = scaledWidth <= 0 ? 100 : Math.round((float)width / (float)scaledWidth);
        float ratio = (float)sy / (float)sx;
        int sample;
        if(document.renderMode.fitPage)
        {
            int viewMax = Math.max(i, j);
            int viewMin = Math.min(i, j);
            int imageMax = Math.max(state.width, state.height);
            int imageMin = Math.min(state.width, state.height);
            // This is the same fit-page rule as in scheduleRender, but it uses i and j as the view
            // size.
            sample = Math.min(imageMax / viewMax, imageMin / viewMin);
        } 
        else
        {
            // For example, width 3000 with ratio 1.0 and zoom 500 gives floor(3000/500) = 6; the
            // divisor never drops below 1.
            sample = (int)Math.floor((float)width / Math.max(ratio * paint.view.zoom, 1.0F));
        }
        
        sample = sample <= 8 ? sample : 8;
        sample = sample > 0 ? sample : 1;
        
        int minSample = (int)Math.ceil(Math.sqrt(1.0F / (2500000F / (float) (state.width * state.height))));
        int targetSample = Math.max(minSample, sample);
        // Nothing is done when the current image is already at or below the target factor.
        if(currentSample <= targetSample) return false;
        
        int oldSize = state.getByteSize();
        
        // sample factor of the tiled image, if any
        int tileWidth = 0;
        if(state.tiles != null)
        {
        	tileWidth = state.tiles.scaledWidth;
        }
        // tileSample is 100 when there are no tiles.
        int tileSample = tileWidth <= 0 ? 100 : Math.round((float)width / (float)tileWidth);
        
        // The page is rendered again only when the tiles are coarser than both the target and the
        // state's own minSample. The byte-size change is then applied to totalSize.
        if(tileSample > targetSample && tileSample > state.minSample)
        {
        	// reload new bitmap that is matched the paint bitmap.
            try
            {
            	if(state.source == null) return false;
                RenderedImage rendImg = state.render(listener, paint.view.zoom, paint.view.rotation, minSample, targetSample, k, l);
                if(rendImg != null)
                {
                    paint.renderState.setImage(rendImg);
                    totalSize = rendImg.getByteSize() - oldSize + totalSize;
                    return true;
                }
                if(listener.pdfCancelled() == false)
                    paint.flags |= 1;
            	return false;
            }
            catch(Exception e2)
            {
                return false;
            }
        }
        else if(currentSample > tileSample)
        {
        	// split the existing tiles instead of rendering again.
        	int tDivide = targetSample / tileSample;
        	state.tiles.divide(tDivide, tDivide);
        	return true;
        }
        
        return false;
    }

    // 지정된 페이지 번호에 대한 엔트리 정보를 획득함.
    // - 엔트리 정보 없으면 생성후 리턴한다.
    PageEntry entryAt(int page)
    {
        if(entries[page] == null)
            entries[page] = new PageEntry();
        return entries[page];
    }

    final int getEntryFlags(int page)
    {
        return entryAt(page).flags;
    }

    final void clearEntry(int page)
    {
        if(entryAt(page) == null)
            return;
        // Each registered PaintJob is disposed before the list is emptied. Paths, blocker and
        // image are then released in turn.
        Vector vector = getEntryListeners(page);
        for(Enumeration elements = vector.elements(); elements.hasMoreElements(); ((PaintJob)elements.nextElement()).dispose());
        vector.removeAllElements();
        releaseEntry(page);
        releaseBlocker(page);
        clearEntryImage(page);
    }

    final Vector getEntryPaths(int page)
    {
        return entryAt(page).paths;
    }

    final boolean isEntryFlagged(int page)
    {
    	return (entryAt(page).removed);    
    }

    final void markEntryRemoved(int page)
    {
        // Marking a page as removed drops its paths and listeners but keeps its image and blocker.
        releaseEntry(page);
        entryAt(page).removed = true;
    }

    public final boolean isEntryReady(int page)
    {	
        return entryAt(page).ready;
    }

    public final Vector getEntryListeners(int page)
    {
    	return entryAt(page).listeners;
    }

    public final RenderedImage getEntryImage(int page)
    {
    	return entryAt(page).image;
    }

    public final void clearEntryImage(int page)
    {
        // setEntryImage recycles the old image and subtracts its size from totalSize.
        setEntryImage(null, null, page);
    }

    final float[] getEntryMatrix(int page)
    {
        return entryAt(page).matrix;
    }

    final PageBlockList getEntryBlocker(int page)
    {
        PageEntry entry = entryAt(page);
        return entry != null ? entry.blocker : null;
    }
    
    final void releaseBlocker(int page)
    {
    	// The blocker of the current page is kept, unless currentPage is 0.
    	if (currentPage == page && currentPage != 0)
    		return;
    	
        PageEntry entry = entryAt(page);
        final PageBlockList blocker = entry.blocker;
        if(blocker != null)
        {
            blocker.release();
            entry.blocker = null;
        }
    }

    PdfDocument3 document;

    PageEntry entries[];

    int minPage;

    int maxPage;

    private int totalSize;
    
    int currentPage;
}
