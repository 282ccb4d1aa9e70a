/*
 * Stand-in for the Android support library's PagerAdapter (com.android.support:support-v4), which
 * Maven Central serves only as an AAR that Maven cannot put on a class path. It holds the members
 * the file manager's recent-files pager calls.
 */
package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

	private final DataSetObservable observable = new DataSetObservable();

	public abstract int getCount();

	/** Adds the view of a page to the container and returns the key it is known by. */
	public Object instantiateItem(ViewGroup container, int position) {
		throw new UnsupportedOperationException("instantiateItem");
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public abstract boolean isViewFromObject(View view, Object object);

	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
