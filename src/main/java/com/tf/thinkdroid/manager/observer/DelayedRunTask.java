package com.tf.thinkdroid.manager.observer;

import android.os.AsyncTask;

/**
 * Asynctask which waits for {@link MediaObserver#delay} once
 * and runs the observer's callback afterwards if the observer is still active.
 */
final class DelayedRunTask extends AsyncTask<Void,Void,Void> {
	
	final MediaObserver observer;	
	
	DelayedRunTask(MediaObserver observer) {
		this.observer = observer;
	}
	
	private Void waitDelay() {
		try {
			Thread.sleep(observer.delay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	@Override
	protected final Void doInBackground(Void... params) {
		return waitDelay();
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		// This runs on the UI thread after the wait, so the callback runs there too. `active` is
		// checked only after the delay, so an observer stopped in the meantime is not called.
		if (observer.active && observer.callback != null) {
			observer.callback.run();
		}	
	}
}
