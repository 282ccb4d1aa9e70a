/*
 * Keeps the find-and-replace state for one write document and hands out listener objects that turn
 * finder-view or action-bar events into calls on WriteInterface. The keyword and option listeners
 * only store the search text and flags in shared fields, and the next, previous, replace and
 * submit handlers read those fields when they call mNi. Progress comes back through onStarted and
 * onFinished, which set mInProgress and mTotal. Every find or replace handler does nothing while
 * mInProgress is true. onFinished updates the finder view on the UI thread, and clearResult and
 * onClose reset the result, with onClose also restoring the caret.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.MenuItemUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnFindNextListener;
import com.tf.thinkdroid.common.widget.OnFindPreviousListener;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnOptionChangeListener;
import com.tf.thinkdroid.common.widget.OnReplaceListener;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.WriteAsyncTaskUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class FindContext {
	WriteInterface mNi;
	AbstractWriteActivity mWriteActivity;
	
	/**
	 * Set true by onStarted and false by onFinished and onClose, so only one search or replace
	 * request is issued at a time.
	 */
	boolean mInProgress = false;
	
	/** -1 : no search result
	 *  0, 1, 2, 3 ... : total found
	 */
	int mTotal = -1;
	
	String mFindWhat;
	String mReplaceWith;
	boolean mIsCaseSensitive;
	boolean mIsWholeWordsOnly;
	
	/**
	 * Keyword and case flag of the last find issued from Replace, which Replace compares against
	 * to decide whether the current match may be replaced.
	 */
	String mLastFindWhat;
	boolean mIsLastCaseSensitive;
	
	/**
	 * Created once and then reused, so repeated no-result reports share one toast instead of
	 * stacking new ones.
	 */
	Toast mToast;
	
	/**
	 * @param writeActivity AbstractWriteActivity
	 * @param ni WriteInterface
	 */
	public FindContext(AbstractWriteActivity writeActivity, WriteInterface ni) {
		mWriteActivity = writeActivity;
		mNi = ni;
	}
	
	/**
	 * @param id int
	 * @return Object
	 */
	private Object getDefaultFinderAction(int id) {
		// Each action is built on first request and cached in its field, so later calls with the
		// same id return the same instance. For an unknown id a message is printed, the assertion
		// fails if assertions are enabled, and null is returned.
		switch (id) {
		case WriteViewerActionID.write_action_keyword_change: // keyword change
			if(mKeywordChange == null)
				mKeywordChange = new KeywordChange();
			return mKeywordChange;
		case WriteViewerActionID.write_action_find_next: // find next
			if(mFindNext == null)
				mFindNext = new FindNext();
			return mFindNext;
		case WriteViewerActionID.write_action_find_previous: // find previous
			if(mFindPrevious == null)
				mFindPrevious = new FindPrevious();
			return mFindPrevious;
		case WriteViewerActionID.write_action_find_option: // option change
			if(mOption == null)
				mOption = new Option();
			return mOption;
		case WriteViewerActionID.write_action_replace: // replace
			if(mReplace == null)
				mReplace = new Replace();
			return mReplace;
		}
		
		System.out.println("***** Wrong FinderView ID *****");
		assert false;
		return null;
	}
	
	/**
	 * @param id int
	 * @return Object
	 */
	private Object getViewerFinderAction(int id) {
		// Action-bar variant covering only keyword change, next and previous, with each listener
		// cached after its first creation like the default actions.
		switch (id) {
		case WriteViewerActionID.write_action_keyword_change: // keyword change
            if (mQueryListener == null) {
                mQueryListener = new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Stored so that a later submit uses the latest typed text rather than the
                        // submitted argument.
                        mFindWhat = newText.toString();
                        Menu menu = mWriteActivity.getActionbarMenu();
                        if (menu != null) {
                            MenuItem mnext = menu.findItem(com.tf.thinkdroid.common.R.id.search_item_nextfind);
                            MenuItem mpre = menu.findItem(com.tf.thinkdroid.common.R.id.search_item_previousfind);
                            if (mnext != null && mpre != null) {
                                // An empty query disables both navigation items, and any other
                                // text enables them; for example, typing "a" enables them and
                                // clearing the box disables them again.
                                if ("".equals(newText)) {
                                    MenuItemUtils.setItemEnabled(mnext, false);
                                    MenuItemUtils.setItemEnabled(mpre, false);
                                } else {
                                    MenuItemUtils.setItemEnabled(mnext, true);
                                    MenuItemUtils.setItemEnabled(mpre, true);
                                }
                            }
                        }

                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Focus is cleared from the search view before the search starts.
                        MenuItem item = mWriteActivity.getActionbarMenu().findItem(
                                com.tf.thinkdroid.common.R.id.search_item);
                        SearchView view = (SearchView) item.getActionView();
                        if (view != null) {
                            view.clearFocus();
                        }
                        if (mInProgress == false) {
                            // Searches with the stored keyword and the current case and whole-word
                            // flags.
                            mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, 3);
                        }
                        return true;
                    }
                };
            }

            return mQueryListener;
		case WriteViewerActionID.write_action_find_next: // find next
			if(mNextListener == null) {
				mNextListener = new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (mInProgress == false)
							mNi.findNext(mWriteActivity.getDocId(), mWriteActivity.getCategoryId()); 
						return true;
					}
				};
			}
			
			return mNextListener;
		case WriteViewerActionID.write_action_find_previous: // find previous
			if(mPreviousListener == null) {
				mPreviousListener = new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (mInProgress == false)
							mNi.findPrevious(mWriteActivity.getDocId(), mWriteActivity.getCategoryId());
						return true;
					}
				};
				
			}
			return mPreviousListener;
		}
		
		System.out.println("***** Wrong FinderView ID *****");
		assert false;
		return null;
	}
	
	/**
	 * @return boolean
	 */
	public boolean clearResult() {
		// Clears only when no search is running and a result exists (mTotal of 0 or more), and
		// returns whether it cleared. It also resets mTotal to -1 and tells the engine to reset
		// its find context.
		if (mInProgress == false && mTotal >= 0) {
			FinderView finderView = mWriteActivity.getWriteUIManager().getFinderView();
			finderView.setResultText(null);
			mTotal = -1;
			mNi.resetFindContext(mWriteActivity.getDocId());

			return true;
		}
		
		return false;
	}
	
	/**
	 * @param id int
	 * @return Object
	 */
	public Object getFinderViewAction(int id) {
		return getDefaultFinderAction(id);
	}
	
	/**
	 * @return boolean
	 */
	public boolean isEnabled() {
		// True only when at least one match exists, so both 0 (no matches) and -1 (no search) give
		// false.
		if (mTotal > 0) {
			return true;
		}
		
		return false;
	}
	
	public void onClose() {
		AbstractWriteActivity mWriteActivity = this.mWriteActivity;
		WriteInterface mNi = this.mNi; 
		// Forced false first so that the clearResult call below is not blocked by a search still
		// marked as running.
		mInProgress = false;
		// The result area is closed only when a result is currently held.
		if (mTotal >= 0) {
			FinderView finderView = mWriteActivity.getWriteUIManager().getFinderView();
			finderView.closeResult();
		}
		
		clearResult();
		
		// If the document has a caret, its handler is shown again and the caret is restarted when
		// it is not active.
		if(mNi.hasCaret(mWriteActivity.getDocId())) {
			Caret caret = mWriteActivity.getWriteView().getCaret();
			if (caret != null) {
				mWriteActivity.getWriteView().setCaretHandlerVisible(true);
				if(!caret.isActive())
					caret.start();
			}
		}
	}
	
	/**
	 * @param order int
	 * @param total int
	 */
	public void onFinished(final int order, final int total) {
		// Both fields are set on the calling thread before the view update is posted to the UI
		// thread.
		mInProgress = false;
		mTotal = total;
		
		mWriteActivity.runOnUiThread(new Runnable() {
			public void run() {
				FinderView finderView = mWriteActivity.getWriteUIManager().getFinderView();
				if (total == 0) {
					String noResultsString = mWriteActivity.getResources().getString(com.tf.thinkdroid.common.R.string.no_results);
					
					if (mToast == null) {
						mToast = Toast.makeText(mWriteActivity, noResultsString, Toast.LENGTH_SHORT);
					}
					
					// The toast is shown only when its view is not already visible, so it is not
					// shown again while on screen.
					if (mToast.getView() == null || mToast.getView().getWindowVisibility() != View.VISIBLE) {
						mToast.show();
					}
					
					finderView.setResultText(noResultsString);
					
					finderView.getResultActionView().setEnabled(false);
					finderView.setTextFinded(false);
					
					// Because mInProgress was just set false and mTotal is 0, this call succeeds,
					// leaving mTotal at -1 and resetting the engine's find context.
					clearResult();  //Module에서 Selection정보를 Clear해야한다.
				} else {
					// order is zero-based; for example, order 0 with total 5 passes 1 and 5 to the
					// format string.
					finderView.setResultText(mWriteActivity.getResources().getString(com.tf.thinkdroid.common.R.string.find_results, (order + 1), total));
					finderView.getResultActionView().setEnabled(true);
					finderView.setTextFinded(true);
					
					// Once a match is shown, the keyboard is hidden and focus leaves both text
					// fields.
					InputMethodManager imm = (InputMethodManager)(mWriteActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE));
					imm.hideSoftInputFromWindow(finderView.getKeywordView().getWindowToken(), 0);
					
					finderView.getKeywordView().clearFocus();
					finderView.getReplaceView().clearFocus();
				}
			}
		});		
	}
	
	public void onStarted() {
		mInProgress = true;
	}

	private KeywordChange mKeywordChange;
	private FindNext mFindNext;
	private FindPrevious mFindPrevious;
	private Option mOption;
	private Replace mReplace;
    private SearchView.OnQueryTextListener mQueryListener;
	private MenuItem.OnMenuItemClickListener mNextListener;
	private MenuItem.OnMenuItemClickListener mPreviousListener;

	public class FindNext implements OnFindNextListener {
		@Override
		public void onNext() {
			// Unlike the menu listener, which calls findNext directly, this runs the search as a
			// background job through WriteAsyncTaskUtils.
			if (mInProgress == false) {
				Runnable job = new Runnable() {
					@Override
					public void run() {
						mNi.findNext(mWriteActivity.getDocId(), mWriteActivity.getCategoryId());
					}
				};
				WriteAsyncTaskUtils.doAsyncTaskJobWithBackgroundThread(mWriteActivity, "", job, null);
			}
		}
	}

	public class FindPrevious implements OnFindPreviousListener {
		@Override
		public void onPrevious() {
			// Mirrors FindNext, running findPrevious on a background thread when no search is in
			// progress.
			if (mInProgress == false) {
				Runnable job = new Runnable() {
					@Override
					public void run() {
						mNi.findPrevious(mWriteActivity.getDocId(), mWriteActivity.getCategoryId());
					}
				};
				WriteAsyncTaskUtils.doAsyncTaskJobWithBackgroundThread(mWriteActivity, "", job, null);
			}
		}
	}

	public class KeywordChange implements OnKeywordChangeListener {
		@Override
		public void onKeywordChange(CharSequence newFindKeyword) {
			// Only the field is updated; no search is started here.
			mFindWhat = newFindKeyword.toString();
		}
		
		@Override
		public void onReplaceKeywordChange(CharSequence newReplaceKeyword) {
			mReplaceWith = newReplaceKeyword.toString();
		}
	}

	public class Option implements OnOptionChangeListener {
		@Override
		public void onChangeChecked(int id, boolean result) {
			// Id 0 controls case sensitivity and id 1 controls whole words, and any other id is
			// ignored. When case sensitivity changes, the old flag is copied into
			// mIsLastCaseSensitive first.
			if (id == 0) { // Case Sensitive
				mIsLastCaseSensitive = mIsCaseSensitive;
				mIsCaseSensitive = result;
			}
			else if (id == 1) // Whole Words
				mIsWholeWordsOnly = result;
		}
	}

	public class Replace implements OnReplaceListener {
	    @Override
	    public void onReplace() {
	        // The first press searches and the second press replaces. For example, with keyword
	        // "cat" the first press runs find and records "cat". After onFinished reports total 3,
	        // a second press with the same keyword and case flag calls replace with mReplaceWith.
	        // Changing the keyword or toggling case sensitivity makes the comparison fail, so the
	        // next press searches again.
	        if (mInProgress == false) {
	            //Make sure that it is replacing the given keywords.
	            if (mTotal > 0 && !mFindWhat.equals("")
	                    && mFindWhat.equals(mLastFindWhat)
	                    && mIsLastCaseSensitive == mIsCaseSensitive) {
	                mNi.replace(mWriteActivity.getDocId (), mReplaceWith, 0);
	            } else {
	                mNi.find(mWriteActivity.getDocId(), mFindWhat,
	                        mIsCaseSensitive, mIsWholeWordsOnly, 3);
	                // Recorded only on this path, so a replace happens only after a find started
	                // from Replace with the same keyword and case flag.
	                mLastFindWhat = mFindWhat;
	                mIsLastCaseSensitive = mIsCaseSensitive;
	            }
	        }
	    }
	}
}
