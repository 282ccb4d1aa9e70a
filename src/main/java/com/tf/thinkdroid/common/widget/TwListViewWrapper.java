/*
 * Gives callers one list API over two possible views: a vendor list view created by class name
 * through reflection, or a plain ListView when that class or its multi-select listener type cannot
 * be loaded. After construction exactly one of listView and reflectedListView is set, and each
 * method forwards to that one. Calls go directly to a ListView, or to the reflected view by
 * looking the method up by name. Listener arguments are adapted with dynamic proxies that
 * implement the vendor listener interfaces and call the standard AdapterView listeners. Reflection
 * failures surface as RuntimeException; touch blocking applies only to the plain ListView, and
 * multi-select only to the reflected view.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * this class makes regular listview or touchwiz listview same.
 */
public final class TwListViewWrapper {
	/**
	 * The reflected view and its class are both null exactly when the plain ListView is used.
	 */
	private View reflectedListView;
	private  Class reflectedListViewClass;

	/**
	 * regular listview
	 */
	private ListView listView;
	/**
	 * Read by the multi-select proxy at call time, not captured when the proxy is built.
	 */
	MultiSelectListener multiSelectListener;
	/**
	 * Only stored when the plain ListView is built; it is checked on every dispatched touch.
	 */
	TouchBlocker touchBlocker; // if listview uses TouchBlocker, it should be set.
	
	public TwListViewWrapper(Context context, TouchBlocker touchBlocker) {
		// Any failure here, including a missing constructor or the second class lookup, discards a
		// view already created and falls back to ListView.
		try {
			Class twListViewClass = Class.forName("com.sec.android.touchwiz.widget.TwListView");
			Constructor ctor = twListViewClass.getConstructor(Context.class);
			reflectedListView = (View) ctor.newInstance(context);
			reflectedListViewClass = twListViewClass;

			// the multi select listener must be available as well, otherwise fall back to a regular listview
			Class.forName("com.sec.android.touchwiz.widget.TwAdapterView$OnTwMultiSelectedListener");
		} catch (Exception e) {
			reflectedListView = null;
			reflectedListViewClass = null;
		}
		if (reflectedListView == null) {
			listView = new ListView(context) {
				@Override
				public boolean dispatchTouchEvent(MotionEvent ev) {
					// When blocked, the event is reported as handled and never reaches the list;
					// with no blocker, events pass on normally.
					return (TwListViewWrapper.this.touchBlocker != null && TwListViewWrapper.this.touchBlocker.isTouchBlocked()) ? true : super.dispatchTouchEvent(ev);
				}
			};
			// The override reads this field at dispatch time, so assigning it after the ListView
			// is built still takes effect.
			this.touchBlocker = touchBlocker;
		}
	}
	
	public void setVisibility(int visibility) {
		if (listView != null) {
			listView.setVisibility(visibility);
		} else if (reflectedListView != null) {
			reflectedListView.setVisibility(visibility);
		} else {
			// Not reached after construction, since one of the two views is always set; the same
			// holds for the matching branches below.
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}
	
	public View getView() {
		// Gives the view to add to a layout; it is never null after construction.
		return listView != null ? listView : reflectedListView;
	}
	
	public void setDivider(Drawable drawable) {
		if (listView != null) {
			listView.setDivider(drawable);
		} else if (reflectedListView != null) {
			try {
				// Reflective calls look the method up by name and exact parameter types on each
				// call; a missing method or an exception from the call is rethrown as
				// RuntimeException.
				reflectedListViewClass.getMethod("setDivider", Drawable.class).invoke(reflectedListView, drawable);
			} catch (Exception e) {
				throw new RuntimeException("unexpected reflection exception: " + e);
			}
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}
	
	public void setEmptyView(View v) {
		if (listView != null) {
			listView.setEmptyView(v);
		} else if (reflectedListView != null) {
			try {
				reflectedListViewClass.getMethod("setEmptyView", View.class).invoke(reflectedListView, v);
			} catch (Exception e) {
				throw new RuntimeException("unexpected reflection exception: " + e);
			}
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}
	
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		if (listView != null) {
			listView.setOnItemClickListener(listener);
		} else if (reflectedListView != null) {
			try {
				// The proxy implements the vendor listener and calls the standard listener with a
				// null parent, taking view, position and id from args 1 to 3; every call on the
				// proxy returns null.
				Class onTwItemClickListenerClass = Class.forName("com.sec.android.touchwiz.widget.TwAdapterView$OnItemClickListener");
				Object itemClickListener =
					Proxy.newProxyInstance(onTwItemClickListenerClass.getClassLoader(),
						new Class[] { onTwItemClickListenerClass },
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method,
									Object[] args) {
								if (listener != null && method.getName().equals("onItemClick")) {
									listener.onItemClick(null, (View) args[1], (Integer) args[2], (Long) args[3]);
								}
								return null;
							}
						});
				// Registered through the reflected view's setter, looked up by the listener
				// interface type.
				reflectedListViewClass.getMethod("setOnItemClickListener",
						onTwItemClickListenerClass).invoke(reflectedListView, itemClickListener);
			} catch (Exception e) {
				throw new RuntimeException("unexpected reflection exception: " + e);
			}
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}
	
	public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
		if (listView != null) {
			listView.setOnItemLongClickListener(listener);
		} else if (reflectedListView != null) {
			try {
				Class itemLongClickListenerClass = Class.forName("com.sec.android.touchwiz.widget.TwAdapterView$OnItemLongClickListener");
				Object itemLongClickListener =
					Proxy.newProxyInstance(itemLongClickListenerClass.getClassLoader(),
						new Class[] { itemLongClickListenerClass },
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method,
									Object[] args) {
								if (listener != null && method.getName().equals("onItemLongClick")) {
									// The listener's result decides whether the long click is
									// consumed; other methods and a null listener give false.
									return listener.onItemLongClick(null, (View) args[1], (Integer) args[2], (Long) args[3]);
								}
								return false;
							}
						});
				reflectedListViewClass.getMethod("setOnItemLongClickListener",
						itemLongClickListenerClass).invoke(reflectedListView, itemLongClickListener);
			} catch (Exception e) {
				throw new RuntimeException("unexpected reflection exception: " + e);
			}
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}
	
	public void setAdapter(ListAdapter adapter) {
		if (listView != null) {
			listView.setAdapter(adapter);
		} else if (reflectedListView != null) {
			try {
				reflectedListViewClass.getMethod("setAdapter", ListAdapter.class).invoke(reflectedListView, adapter);
			} catch (Exception e) {
				throw new RuntimeException("unexpected reflection exception: " + e);
			}
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}
	
	/**
	 * On the plain ListView this does nothing and the listener is not stored.
	 */
	public void setMultiSelectListener(MultiSelectListener multiSelectListener) {
		if (listView == null) {
			if (reflectedListView != null) {
				// Stored before registering so the proxy, which reads this field at call time,
				// finds it.
				this.multiSelectListener = multiSelectListener;
				try {
					Class onTwMultiSelectListenerClass = Class.forName("com.sec.android.touchwiz.widget.TwAdapterView$OnTwMultiSelectedListener");
					InvocationHandler invocationHandler = new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method,
									Object[] args) {
								if (TwListViewWrapper.this.multiSelectListener != null) {
									String methodName = method.getName();
									// A selection forwards the position from args[2], the start
									// event is ignored, and the stop event calls onMultiSelectStop
									// whatever the argument count.
									if (methodName.equals("onTwMultiSelected")) {
										// args[2] is the position of the selected item
										TwListViewWrapper.this.multiSelectListener.onMultiSelected((Integer) args[2]);
									} else if (methodName.equals("OnTwMultiSelectStart")) {
										// nothing to do when the selection starts
									} else if (methodName.equals("OnTwMultiSelectStop")) {
										if (args.length >= 2) {
											TwListViewWrapper.this.multiSelectListener.onMultiSelectStop();
										} else {
											TwListViewWrapper.this.multiSelectListener.onMultiSelectStop();
										}
									}
								}
								return null;
							}
					};
					Object twMultiSelectListener = Proxy.newProxyInstance(onTwMultiSelectListenerClass.getClassLoader(),
							new Class[] { onTwMultiSelectListenerClass }, invocationHandler);
					reflectedListViewClass.getMethod("setTwMultiSelectedListener", onTwMultiSelectListenerClass).invoke(reflectedListView, twMultiSelectListener);
					// Drag blocking is switched on with every registration of the listener.
					reflectedListViewClass.getMethod("setEnableDragBlock", boolean.class).invoke(reflectedListView, true);
				} catch (Exception e) {
					throw new RuntimeException("unexpected reflection exception: " + e);
				}
			} else {
				throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
			}
		}
	}
	
	/**
	 * setLongClickable, like setVisibility, is a View method, so the reflected view needs no
	 * reflective lookup here.
	 */
	public void setLongClickable(boolean longClickable) {
		if (listView != null) {
			listView.setLongClickable(longClickable);
		} else if (reflectedListView != null) {
			reflectedListView.setLongClickable(longClickable);
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}


	
	
	/**
	 * helper methods
	 */
	
	public View getEmptyView() {
		if (listView != null) {
			return listView.getEmptyView();
		} else if (reflectedListView != null) {
			try {
				// The reflected result is cast to View; a null result is returned as null.
				return (View) reflectedListViewClass.getMethod("getEmptyView").invoke(reflectedListView);
			} catch (Exception e) {
				throw new RuntimeException("unexpected reflection exception: " + e);
			}
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}


	public void setSelection(int i) {
		if (listView != null) {
			listView.setSelection(i);
		} else if (reflectedListView != null) {
			try {
				reflectedListViewClass.getMethod("setSelection", int.class).invoke(reflectedListView, i);
			} catch (Exception e) {
				throw new RuntimeException("unexpected reflection exception: " + e);
			}
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}


	public void setDrawSelectorOnTop(boolean b) {
		if (listView != null) {
			listView.setDrawSelectorOnTop(b);
		} else if (reflectedListView != null) {
			try {
				reflectedListViewClass.getMethod("setDrawSelectorOnTop", boolean.class).invoke(reflectedListView, b);
			} catch (Exception e) {
				throw new RuntimeException("unexpected reflection exception: " + e);
			}
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}


	public int getFirstVisiblePosition() {
		if (listView != null) {
			return listView.getFirstVisiblePosition();
		} else if (reflectedListView != null) {
			try {
				// The reflected call returns a boxed Integer that is unboxed to int.
				return (Integer)reflectedListViewClass.getMethod("getFirstVisiblePosition").invoke(reflectedListView);
			} catch (Exception e) {
				throw new RuntimeException("unexpected reflection exception: " + e);
			}
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}


	public void setDividerHeight(int dividerHeight) {
		if (listView != null) {
			listView.setDividerHeight(dividerHeight);
		} else if (reflectedListView != null) {
			try {
				reflectedListViewClass.getMethod("setDividerHeight", int.class).invoke(reflectedListView, dividerHeight);
			} catch (Exception e) {
				throw new RuntimeException("unexpected reflection exception: " + e);
			}
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}


	/**
	 * Takes a resource id and passes it to the int overload on either view.
	 */
	public void setSelector(int listViewSelector) {
		if (listView != null) {
			listView.setSelector(listViewSelector);
		} else if (reflectedListView != null) {
			try {
				reflectedListViewClass.getMethod("setSelector", int.class).invoke(reflectedListView, listViewSelector);
			} catch (Exception e) {
				throw new RuntimeException("unexpected reflection exception: " + e);
			}
		} else {
			throw new RuntimeException("unexpected reflection exception: mReflectedListView is null");
		}
	}
}
