/*
 * Stand-in for the Android support library's ViewPager (com.android.support:support-v4), which
 * Maven Central serves only as an AAR that Maven cannot put on a class path. It shows one page of
 * its adapter at a time, turned by setCurrentItem or the arrow keys, with the members the file
 * manager's recent-files pager calls.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the support library's ViewPager, which keeps neighbouring pages alive and can be swiped,
 * this stub holds only the current page, handles no touch and turns pages at once.
 */
public class ViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter adapter;
	private int currentItem;
	private Object currentPage;
	private OnPageChangeListener listener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}
	};

	public ViewPager(Context context) {
		super(context);
		setFocusable(true);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
			// The old adapter's destroyItem is not called here, unlike the library, which destroys
			// its pages first.
			removeAllViews();
			currentPage = null;
		}
		this.adapter = adapter;
		currentItem = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			populate();
		}
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (item != currentItem) {
			currentItem = item;
			populate();
			// onPageScrolled and onPageScrollStateChanged never fire in this stub, unlike the
			// library.
			if (listener != null) {
				listener.onPageSelected(item);
			}
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Turns one page left or right; false when there is none that way. */
	public boolean arrowScroll(int direction) {
		int target = direction == FOCUS_LEFT ? currentItem - 1 : direction == FOCUS_RIGHT ? currentItem + 1 : currentItem;
		if (adapter == null || target < 0 || target >= adapter.getCount() || target == currentItem) {
			return false;
		}
		setCurrentItem(target);
		return true;
	}

	public boolean executeKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				return arrowScroll(FOCUS_LEFT);
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return arrowScroll(FOCUS_RIGHT);
			}
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event) || executeKeyEvent(event);
	}

	private void populate() {
		if (currentPage != null) {
			adapter.destroyItem(this, currentItem, currentPage);
			removeAllViews();
			currentPage = null;
		}
		if (adapter != null && adapter.getCount() > 0) {
			currentItem = Math.min(currentItem, adapter.getCount() - 1);
			currentPage = adapter.instantiateItem(this, currentItem);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, r - l, b - t);
		}
	}
}
