/*
 * Client-side screen for a shared slide show: it hosts a SharedView, tracks the page being viewed,
 * and turns taps and flings into page moves. Every move goes through goToPage, which records
 * currentPage, opens the page through showPage only when it differs from shownPage, and pushes it
 * to the SharedView in synchronized mode or after a local previous/next step. In synchronized
 * mode, previousPage and nextPage also report the new page through PageSyncController. SharedPage
 * callbacks and several setters post their UI work to the view's queue. initialize must run before
 * navigation, because it creates pageSync and sharedView.
 */
package com.tf.thinkdroid.show.share.client;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowActionHandler;
import com.tf.thinkdroid.show.notepad.NotePadContainer;
import com.tf.thinkdroid.show.notepad.NotepadToolbar;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.jaldevex.screenshare.SharedItem;
import com.jaldevex.screenshare.SharedPage;
import com.jaldevex.screenshare.SharedPageListener;
import com.jaldevex.screenshare.SharedView;

import java.io.IOException;

public class SSClientScreen extends FrameLayout implements SharedPageListener {

    private SharedView sharedView;
    private PageSyncController pageSync;
    /**
     * When true, getActivePage reports currentPage, and page moves are pushed to the SharedView
     * and reported through pageSync.
     */
    private boolean synchronizedMode;
    private int pageCount;
    /**
     * Last page opened with SharedPage.open; it starts at -1, so the first showPage call for any
     * page index opens it.
     */
    private int shownPage;

    public int pageHint;
    boolean sharingLocked;
    int currentPage;

    /**
     * Set by previousPage and nextPage so that the following goToPage pushes the page even when
     * not synchronized; goToPage clears it after the push.
     */
    private boolean pendingRefresh;

    private GestureDetector gestureDetector = null;

    public ShowActionHandler actionHandler;

    @Override
    public final void onPagesChanged() {
        // Posted to the view's queue; it reapplies currentPage so the shown page is reloaded from
        // the changed page set.
        super.post(new Runnable() {

            public final void run() {
                goToPage(currentPage);
            }
        });
    }

    public final void goToPage(int pageIndex) {
        currentPage = pageIndex;
        showPage(pageIndex);
        // Example: unsynchronized, nextPage(2) sets pendingRefresh, so goToPage(3) pushes page 3
        // once and clears the flag; a later goToPage(3) from onPagesChanged only calls showPage,
        // which does nothing because page 3 is already shown.
        if(synchronizedMode || pendingRefresh) {
            sharedView.setPage(currentPage, -1);
            sharedView.postInvalidate();
            pendingRefresh = false;
        }
    }

    public final void initialize(ShowActivity activity) {
        setBackgroundColor(Color.BLACK);
        SharedPage.setListener(this);

        super.setDrawingCacheEnabled(false);

        pageSync = new PageSyncController(this);

        sharedView = new SharedView(activity, pageSync);
        addView(sharedView);

        // Until this runs, onTouchEvent consumes touches without acting on them.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            public boolean onSingleTapUp(MotionEvent event) {
                try {
                    synchronized (this) {
                        SlideShowControls controls = ((ShowActivity) getContext()).getSlideShowControls();
                        // With the slide controls hidden, a tap advances one page; otherwise the
                        // tap hides the controls and shows the top and bottom panels instead.
                        if(controls.getVisibility() == View.GONE) {
                            nextPage(getActivePage());
                        } else {
                            controls.setVisibility(View.GONE);
                            ((ShowActivity) getContext()).getTopPanel().setVisibility(View.VISIBLE);
                            ((ShowActivity) getContext()).getBottomPanel().setVisibility(View.VISIBLE);
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            private void turnPage(float velocity) {
                // A negative velocity (fling toward the left or up) moves forward; zero or
                // positive moves back.
                if(velocity < 0.0F) {
                    synchronized (this) {
                        nextPage(getActivePage());
                    }
                } else {
                    synchronized (this) {
                        previousPage(getActivePage());
                    }
                }
            }

            public boolean onDown(MotionEvent e) {
                return true;
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int orientation = getResources().getConfiguration().orientation;

                float absX = Math.abs(velocityX);
                float absY = Math.abs(velocityY);
                
                // Only flings that are more horizontal than vertical turn a page; any fling still
                // refreshes the buttons below.
                if (absX > absY) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        turnPage(velocityX);
                    } else {
                        float ratio = absX / absY;
                        if (ratio >= 1.0F) {
                            turnPage(velocityX);
                        } else {
                            turnPage(velocityY);
                        }
                    }
                }

                // Example of the button states: pageCount 5 and active page 4 disable Next; active
                // page 0 disables Previous. Pencil and eraser follow the page's drawing flag.
                if(SharedPage.getPage(getActivePage(), -1) != null) {
                    boolean drawingEnabled = SharedPage.getPage(getActivePage(), -1).isDrawingEnabled();
                    ShowActivity context = ((ShowActivity) getContext());
                    SlideShowControls controls = context.getSlideShowControls();
                    SSClientScreen screen = (SSClientScreen) context.findViewById(R.id.show_content);

                    SlideShowControls.setButtonEnabled(controls.getPreviousButton(), screen.getActivePage() > 0);
                    SlideShowControls.setButtonEnabled(controls.getNextButton(), screen.getPageCount() - 1 > screen.getActivePage());

                    NotepadToolbar npControls = ((NotePadContainer) context.findViewById(R.id.notepad_container)).getControls();
                    SlideShowControls.setButtonEnabled(npControls.getPencilButton(), drawingEnabled);
                    SlideShowControls.setButtonEnabled(npControls.getEraserButton(), drawingEnabled);
                    showPage(getActivePage());
                    return true;
                } else {
                    // Returning false leaves the fling unconsumed when the active page is not
                    // loaded.
                    return false;
                }
            }

        });
    }

    public final void sendToPresenter(com.jaldevex.net.MessageWriter msgWriter, String s) throws IOException {
        pageSync.send(msgWriter, s);
    }

    final void showPage(int i) {
        // Reopening is skipped: with shownPage 3, showPage(3) does nothing.
        if(i != shownPage) {
            SharedPage.open(i, pageSync);
            shownPage = i;
        }
    }

    @Override
    public final void onPageUpdated(final SharedPage sharedPage) {
        // sharedView is null until initialize has run.
        if(sharedView != null) {
            sharedView.postInvalidate();
        }
        // The toolbar update is posted so that it runs on the view's queue.
        post(new Runnable() {

            public final void run() {
                boolean drawingEnabled = sharedPage.isDrawingEnabled();
                NotepadToolbar controls =
                        ((NotePadContainer) ((ShowActivity) getContext()).findViewById(R.id.notepad_container)).getControls();
                SlideShowControls.setButtonEnabled(controls.getPencilButton(), drawingEnabled);
                SlideShowControls.setButtonEnabled(controls.getEraserButton(), drawingEnabled);
            }
        });
    }

    public final void setActionsEnabled(final boolean enabled) {
        post(new Runnable() {

            public final void run() {
                actionHandler.setEnabled(enabled);
            }

        });
    }

    public final int getActivePage() {
        // Synchronized mode follows the requested page, even before it has been opened; otherwise
        // the page actually opened is used.
        return synchronizedMode ? currentPage : shownPage;
    }

    public final void updateNotePage(final int pageIndex) {
        post(new Runnable() {

            public final void run() {
                actionHandler.setPage(pageIndex);
            }

        });
    }

    public final void showSyncMessage(boolean sent) {
        // The message is always shown, whatever is passed in.
        final boolean messageSent = false;
        post(new Runnable() {

            public final void run() {
                if(!messageSent) {
                    ((ShowActivity) getContext()).showMessage(((ShowActivity)getContext()).getResources().getString(R.id.show_share_sync_message), Gravity.CENTER);
                }
            }

        });
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final void previousPage(int pageIndex) {
        // At page 0 this does nothing.
        if(pageIndex > 0) {
            pendingRefresh = true;
            int viewIndex = pageIndex - 1;
            goToPage(viewIndex);
            if(synchronizedMode) {
                // Only synchronized mode reports the move; otherwise the move stays local.
                pageSync.syncPage(viewIndex);
            }
        }
    }

    public final void removeHiddenItems() {
        SharedPage sharedPage = SharedPage.getPage(shownPage, -1);
        // Walking from the last index down means a removal never shifts an index that has not been
        // visited yet; each removal is sent through pageSync.
        int i = sharedPage.size() - 1;
        do {
            if(i < 0) {
                break;
            }
            SharedItem item = (SharedItem) sharedPage.get(i);
            if(item.isHidden()) {
                sharedPage.remove(item);
                pageSync.sendItemRemoved(sharedPage, item);
            }
            i--;
        } while(true);
        
    }

    public final void nextPage(int pageIndex) {
        // Example: with pageCount 5, pageIndex 3 moves to page 4, and pageIndex 4 does nothing.
        if(pageCount - 1 > pageIndex) {
            pendingRefresh = true;
            int viewIndex = pageIndex + 1;
            goToPage(viewIndex);
            if(synchronizedMode) {
                pageSync.syncPage(viewIndex);
            }
        }
    }

    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    public boolean onTouchEvent(MotionEvent e) {
        return gestureDetector != null ? gestureDetector.onTouchEvent(e) : true;
    }

    public void setPageCount(int i) {
        pageCount = i;
        // Reapplies the current page with the new count.
        goToPage(currentPage);
    }

    public void setSharingMode(final int mode) {
        // Bit value 2 of mode marks sharing as locked; for example, mode 3 is locked and mode 1 is
        // not. While locked, the posted page refresh is skipped.
        sharingLocked = (mode & 2) != 0;
        post(new Runnable() {

            public final void run() {
                actionHandler.setSharingMode(mode);
                if(!sharingLocked) {
                    goToPage(currentPage);
                }
            }
        });
    }

    public void setSynchronzed(boolean sync) {
        synchronizedMode = sync;
        // currentPage -1 means no page has been chosen yet, so nothing is shown.
        if(sync && currentPage >= 0) {
            goToPage(currentPage);
        }
    }

    public SSClientScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // -1 marks "no page yet" for currentPage, shownPage and pageHint.
        currentPage = -1;
        shownPage = -1;
        pageHint = -1;
        actionHandler = null;
        pendingRefresh = false;
    }

}
