/*
 * Drives find in the slide editor. The class listens to the finder view for keyword, option, next
 * and previous events. doIt toggles the finder view and shows the scroller or flow controller.
 * onNext and onPrevious pick a start slide and shape, run searchFrom synchronously, and arm a
 * FindTimerTask that shows a toast only if the search outlasts delayMillis. A match is turned into
 * a slide move and a shape selection, partly through tasks posted to the activity handler:
 * ResetPositioningTask, ShowSlideTask and FinishFindTask. lastResult keeps the latest match so
 * reapplyResult can select it again.
 */
package com.tf.thinkdroid.show.action;

import android.util.Log;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnChangeCheckedListener;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnNextListener;
import com.tf.thinkdroid.common.widget.OnPreviousListener;
import com.tf.thinkdroid.common.widget.track.TrackOverlay;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowInputController;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.findreplace.FindReplaceBase;
import com.tf.thinkdroid.show.findreplace.FindTextDirection;
import com.tf.thinkdroid.show.findreplace.SearchMatch;
import com.tf.thinkdroid.show.text.SelectableRootView;

import java.util.ArrayList;
import java.util.Timer;

public class FindAction extends ShowAction implements OnKeywordChangeListener,
        OnNextListener, OnChangeCheckedListener, OnPreviousListener {

    /**
     * A null keyword makes prepareSearch fail, and an empty one makes searchFrom do nothing. When
     * trimSpaces is on, the keyword is stored already trimmed.
     */
    protected CharSequence keyword;
    /**
     * This is only assigned through onReplaceKeywordChange.
     */
    protected CharSequence replaceKeyword = "";

    /**
     * These two flags are set by onChangeChecked ids 0 and 1 and are passed to every find call.
     */
    private boolean matchCase = false;
    private boolean trimSpaces = false;

    /**
     * initFinder fills this from the activity's find-replace manager, and FinishFindTask uses it
     * to select the matched text.
     */
    FindReplaceBase searcher;

    /**
     * Each searchFrom call with a non-empty keyword overwrites this, setting it to null on a miss,
     * so reapplyResult does nothing after a miss.
     */
    private SearchMatch lastResult = null;

    /**
     * This is false only while searchFrom runs inside onNext or onPrevious. FindTimerTask reads it
     * to decide whether the search is still going.
     */
    boolean searchDone;

    private long delayMillis = 3000;

    public FindAction(ShowActivity activity, int id) {
        super(activity, id);
    }

    /**
     * The defaults are -1 for ON_NEXT and Long.MAX_VALUE for ON_PREVIOUS. They hold when no root
     * view exists, no overlay target lies on a visible slide, and nothing is selected. In flow
     * mode without a track overlay the result is -1 in both directions.
     */
    private Long getStartShapeId(FindTextDirection direction) {
        SelectableRootView rootView;
        Long startShapeId = direction == FindTextDirection.ON_NEXT ? (long) -1 : Long.MAX_VALUE;
        // While editing text, the shape behind the root view's document is the start shape,
        // whatever the direction.
        if ((rootView = getActivity().getViewMode().getRootView()) != null) {
            startShapeId = (long) rootView.getDocument().getShape().getShapeID();
        } else if (getActivity().getFlowState().flowMode) {
            FlowSlideView flowSlideView = (FlowSlideView) getActivity().findViewById(R.id.preview_area);
            TrackOverlay trackOverlay = flowSlideView.trackOverlay;
            if (trackOverlay != null) {
                final IShape target = (IShape) trackOverlay.getTarget();
                if (target != null) {
                    final Slide slide = ShapeUtils.getSlide(target);
                    int selectedIndex;
                    // The overlay target counts only when its slide index lies between the first
                    // and last visible slides; otherwise the direction default stays.
                    if ((selectedIndex = ((ShowDoc) slide.getDocument()).getSlides().indexOf(slide)) >= flowSlideView.getFirstVisible() && selectedIndex <= flowSlideView.getLastVisible()) {
                        startShapeId = (long) target.getShapeID();
                    }
                }
            } else {
            	startShapeId = (long) -1;
            }
        } else {
            final ArrayList selectedIds = getActivity().getSlideShowModel().getSelectedShapeIds();
            if (selectedIds != null && selectedIds.size() != 0) {
                // Only the first selected shape ID is used as the start point.
                startShapeId = (Long) selectedIds.get(0); 
            }
        }
        return startShapeId;
    }

    /**
     * This converts the match's slide ID to an index. If the index differs from the current
     * position, the editor is moved, the preview view is set to positioning, and a
     * ResetPositioningTask is queued. In flow mode the shape selection waits for ShowSlideTask to
     * scroll first; otherwise it happens at once.
     */
    private void selectFoundResult(final ShowActivity activity, final ShowState editor, final SearchMatch match) {
        final int c = editor.getDocumentRef().holder.getSlideIndex(match.slideId);
        if (editor.position != c) {
            editor.setPosition(c, false, false, true, true);
            activity.getPreviewSlideView().setPositioning();
            activity.postToHandler(new ResetPositioningTask(this, activity));
        }
        if (activity.getFlowState().flowMode) {
            activity.postToHandler(new ShowSlideTask(this, activity, c, editor, match));
        } else {
            this.selectFoundShape(activity, editor, match);
        }
    }

    /**
     * Callers pass start equal to last, the current slide index. A miss then wraps once: for
     * ON_NEXT it restarts at slide 0 with shape ID -1, and for ON_PREVIOUS at the last slide with
     * Long.MAX_VALUE, both with last=-1. For example, a next search from slide 3 that misses wraps
     * to start 0. If that also misses, 0 differs from -1, so the no-more-results path runs.
     */
    private void searchFrom(ShowActivity activity, ShowState editor, Long l, int start, int last, FindTextDirection direction) {
        if (this.keyword != null && !this.keyword.equals("")) {
            lastResult = searcher.state.find(keyword.toString(), start, l, direction, this.matchCase, this.trimSpaces);
            if (lastResult != null) {
                selectFoundResult(activity, editor, lastResult);
            } else if (start != last) {
                // On a final miss the user sees a toast, the replace button is disabled in replace
                // mode, the finder is marked as not found, and any text selection in the edit view
                // is cleared.
                activity.showToast(activity.getResources().getString(R.string.show_find_no_more_results));
                FinderView finderView = getActivity().getFinderView();
                if (finderView != null) {
                    if (finderView.isReplaceMode()) {
                        finderView.getReplaceButton().setEnabled(false);
                    }
                    finderView.setTextFinded(false);
                }
                ShowInputController viewMode = activity.getViewMode();
                if (viewMode.isEditing()) {
                    SelectableRootView rootView = viewMode.getRootView();
                    if (rootView != null) {
                        rootView.clearSelection();
                    }
                }
            } else {
                if (direction == FindTextDirection.ON_NEXT) {
                    this.searchFrom(activity, editor, Long.valueOf(-1), 0, -1, direction);
                } else {
                    this.searchFrom(activity, editor, Long.MAX_VALUE, editor.getSlideCount() - 1, -1, direction);
                }
            }
            // Focus leaves the finder after every search with a keyword. On a wrapped search this
            // runs in both the inner and the outer call.
            FinderView finder = activity.getFinderView();
            if(finder != null){
            	finder.clearFocus();
            }
        }
    }

    /**
     * This selects just the matched shape, then posts FinishFindTask so the finder state and text
     * selection are updated on a later handler turn.
     */
    final void selectFoundShape(ShowActivity activity, final ShowState showState, final SearchMatch match) {
        final ArrayList<Long> list = new ArrayList<Long>();
        list.add(match.shapeId);
        showState.selectShapes(list, true);
        activity.postToHandler(new FinishFindTask(this, activity, match));
    }

    /**
     * In flow mode the result is the overlay target's slide index when that slide is visible,
     * otherwise the first visible slide. It is -1 when there is no track overlay. For example,
     * with slides 4 to 6 visible and the target on slide 9, the result is 4. Outside flow mode it
     * is the model's position.
     */
    private int getCurrentSlideIndex() {
        int currentIndex;
        if (getActivity().getFlowState().flowMode) {
            final FlowSlideView view = (FlowSlideView) getActivity().findViewById(R.id.preview_area);
            final TrackOverlay trackOverlay = view.trackOverlay;
            if (trackOverlay != null) {
                final IShape target = (IShape) trackOverlay.getTarget();
                if (target != null) {
                    final Slide slide = ShapeUtils.getSlide(target);
                    currentIndex = ((ShowDoc) slide.getDocument()).getSlides().indexOf(slide);
                    if (currentIndex < view.getFirstVisible() || currentIndex > view.getLastVisible()) {
                        currentIndex = view.getFirstVisible();
                    }
                } else {
                	currentIndex = view.getFirstVisible();
                }
            } else {
            	currentIndex = -1;
            }
        } else {
            currentIndex = getActivity().getSlideShowModel().position;
        }
        return currentIndex;
    }

    private boolean prepareSearch() {
        boolean done = false;
        // initFinder runs only when no searcher is cached yet. Either way the keyword must be
        // non-null, although an empty keyword still passes here.
        if ((this.searcher != null || this.initFinder()) && this.keyword != null) {
            final ShowActivity activity = getActivity();
            activity.getViewMode().attachScroller(activity.getFlowViewScroller());
            done = true;
        }
        return done;
    }

    protected final boolean initFinder() {
        searcher = getActivity().getFindReplaceManager();
        return searcher != null;
    }

    public final void reapplyResult() {
        if (lastResult != null) {
            selectFoundResult(getActivity(), getActivity().getSlideShowModel(), lastResult);
        }
    }

    /**
     * The finder view works as a toggle. If it is visible in find mode, it is hidden and the
     * method returns. If it is visible in replace mode, it is hidden and then shown again in find
     * mode. If it is hidden, it is shown in find mode. Nothing happens when the activity has no
     * find-replace manager.
     */
    @Override
    protected void doIt(final ActionContext result) {
        if (this.initFinder()) {
            if (getActivity().getFlowState().flowMode) {
            	if (!getActivity().getFlowViewScroller().shown) {
            		getActivity().getFlowViewScroller().show();
            	}
            } else {
            	if (!getActivity().getFlowController().isShown()) {
            		getActivity().getFlowController().show();
            	}
            }

            FinderView findView = getActivity().getFinderView();

            if (findView == null) {
            	findView = getActivity().initFinderView(this);
            }
            if (findView.getVisibility() == View.VISIBLE) {
            	findView.setVisibility(View.GONE);
                    if (!findView.isReplaceMode()) {
                            return;
                    }
            }
            
            if (getActivity().getFlowState().flowMode) {
            	if (!getActivity().getFlowViewScroller().shown) {
            		getActivity().getFlowViewScroller().show();
            	}
            }
            else {
            	if (!getActivity().getFlowController().isShown()) {
            		getActivity().getFlowController().show();
            	}
            }
            findView.setReplaceMode(false);
            findView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onChangeChecked(int id, boolean isChecked) {
    	Log.d("FindAction", "onChangeChecked:"+id+" "+isChecked);
        // Ids other than 0 and 1 are ignored. Turning trimming on trims the current keyword at
        // once, but turning it off does not bring back the removed spaces.
        switch(id) {
        case 0:
            if (isChecked) {
                this.matchCase = true;
            } else {
                this.matchCase = false;
            }
            break;
        case 1:
            if (isChecked) {
                this.trimSpaces = true;
                if (this.keyword != null) {
                    this.keyword = this.keyword.toString().trim();
                }
            } else {
                this.trimSpaces = false;
            }
            break;
        }
    }

    @Override
    public void onKeywordChange(final CharSequence string) {
        this.keyword = string;
        // Trimming here keeps the stored keyword consistent with the option, so later searches use
        // the trimmed text.
        if (this.trimSpaces) {
            this.keyword = this.keyword.toString().trim();
        }
        Log.d("FindAction", "onKeywordChange:"+this.keyword);
    }

    @Override
    public void onNext() {
        if (this.prepareSearch()) {
            final int currentIndex = this.getCurrentSlideIndex();
            
            FindTextDirection dir = FindTextDirection.ON_NEXT;
            final Long id = this.getStartShapeId(dir);
            // The timer thread fires FindTimerTask only if the synchronous searchFrom below takes
            // longer than delayMillis, which is 3000 ms. Once the search returns, searchDone is
            // set and the timer is cancelled, so a quick search shows no toast.
            searchDone = false;
            Timer timer = new Timer();
            FindTimerTask timerTask = new FindTimerTask(this);
            timer.schedule(timerTask, delayMillis);
            this.searchFrom(getActivity(), getActivity().getSlideShowModel(), id, currentIndex, currentIndex, FindTextDirection.ON_NEXT);
            searchDone = true;
            timer.cancel();
            // Only the forward search clears searchKey. FindTimerTask acts only while searchKey is
            // null.
            if (getActivity().searchKey != null) {
            	getActivity().searchKey = null;
            }
        }
    }

    @Override
    public void onPrevious() {
        if (this.prepareSearch()) {
            final int currentIndex = this.getCurrentSlideIndex();
            
            FindTextDirection dir = FindTextDirection.ON_PREVIOUS;
            final Long id = this.getStartShapeId(dir);
            searchDone = false;
            Timer timer = new Timer();
            FindTimerTask timerTask = new FindTimerTask(this);
            timer.schedule(timerTask, delayMillis);
            this.searchFrom(getActivity(), getActivity().getSlideShowModel(), id, currentIndex, currentIndex, FindTextDirection.ON_PREVIOUS);
            searchDone = true;
            timer.cancel();
        }
    }

    @Override
    public void onReplaceKeywordChange(CharSequence string) {
        this.replaceKeyword = string;
        Log.d("FindAction", "onReplaceKeywordChange:"+string);
    }

}
