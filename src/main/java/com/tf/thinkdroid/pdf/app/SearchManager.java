package com.tf.thinkdroid.pdf.app;

import android.widget.Toast;

import com.tf.thinkdroid.pdf.blocker.PageRangeQuery;

import java.util.Vector;

/**
 * Finds text in the document a RenderView shows: startSearch looks for the query on every page
 * (on a thread of its own, through the pages' text), findNext and findPrevious go to the next or
 * previous match from the page shown (once the search is done) and the view highlights the matches
 * of its page, the current one (the view's lastHit) the most. A query the document lacks is told.
 * There is one at a time (getInstance). PDFLib's names: highlight whether matches are highlighted, clear()
 * clears them, findNext(query) and findPrevious(query) find forward and back.
 */
public class SearchManager
{
    private static SearchManager instance;

    /** A match: its page and its characters there. */
    static final class Hit
    {
        final int page;
        final PageRangeQuery range;

        Hit(int page, PageRangeQuery range)
        {
            this.page = page;
            this.range = range;
        }
    }

    public boolean highlight;
    public boolean active;
    private final RenderView view;
    private Vector results = new Vector();
    private String lastQuery = "";
    private Thread search;
    private int pendingMove;
    private boolean suppressed;

    SearchManager(RenderView view)
    {
        this.view = view;
        instance = this;
    }

    public static SearchManager getInstance()
    {
        return instance;
    }

    /** Whether a search is being shown. */
    public static boolean isSearchActive()
    {
        return instance != null && instance.active && !instance.suppressed;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setSuppressed(boolean suppressed)
    {
        this.suppressed = suppressed;
    }

    public String getLastQuery()
    {
        return lastQuery;
    }

    public boolean hasResults()
    {
        return !results.isEmpty();
    }

    /** The matches (Hit items) found. */
    public Vector getResults()
    {
        return results;
    }

    public void setResults(Vector results)
    {
        this.results = results;
    }

    public void startSearch(String query, int direction)
    {
        startSearch(query, direction, true);
    }

    /** Looks for query on every page; the moves asked for meanwhile are made when it is done. */
    public synchronized void startSearch(final String query, int direction, boolean fromStart)
    {
        cancelSearch();
        lastQuery = query;
        active = true;
        results = new Vector();
        view.lastHit = -1;
        final RenderState state = view.getRenderState();
        if (state.document == null)
            return;
        final Vector found = new Vector();
        search = new Thread(() -> {
            for (int page = 1; page <= state.document.getNumberOfPages() && search == Thread.currentThread(); page++)
            {
                Vector ranges = state.document.find(page, query);
                for (int i = 0; i < ranges.size(); i++)
                    found.add(new Hit(page, (PageRangeQuery)ranges.get(i)));
            }
            final Thread self = Thread.currentThread();
            view.post(() -> {
                synchronized (SearchManager.this)
                {
                    if (search == self)
                        searchDone(found);
                }
            });
        });
        search.start();
    }

    private synchronized void searchDone(Vector found)
    {
        search = null;
        results = found;
        if (pendingMove != 0)
            move(pendingMove);
        pendingMove = 0;
    }

    public void findNext()
    {
        move(1);
    }

    public void findPrevious()
    {
        move(-1);
    }

    /** Goes to the next match (direction 1) or the previous one (-1), around the document's end. */
    private synchronized void move(int direction)
    {
        if (search != null)
        {
            pendingMove = direction;
            return;
        }
        if (results.isEmpty())
        {
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.pdf_not_found, lastQuery), Toast.LENGTH_SHORT).show();
            return;
        }
        int page = view.getPageNum();
        int next = view.lastHit;
        if (next < 0 || next >= results.size())
        {
            next = direction > 0 ? 0 : results.size() - 1;
            while (next >= 0 && next < results.size() && (direction > 0 ? ((Hit)results.get(next)).page < page : ((Hit)results.get(next)).page > page))
                next += direction;
            next = (next + results.size()) % results.size();
        }
        else
            next = (next + direction + results.size()) % results.size();
        view.lastHit = next;
        highlight = true;
        view.showHit((Hit)results.get(next));
    }

    /** Stops a search going on. */
    public synchronized void cancelSearch()
    {
        search = null;
        pendingMove = 0;
    }

    /** Forgets the query and its matches. */
    public void clearQuery()
    {
        lastQuery = "";
        clear();
    }

    /** Drops the matches and their highlights. */
    public void clear()
    {
        results = new Vector();
        view.lastHit = -1;
        highlight = false;
        view.invalidate();
    }

    public void findNext(String query)
    {
        if (!query.equals(lastQuery) || !hasResults())
            startSearch(query, 1);
        findNext();
    }

    public void findPrevious(String query)
    {
        if (!query.equals(lastQuery) || !hasResults())
            startSearch(query, -1);
        findPrevious();
    }
}
