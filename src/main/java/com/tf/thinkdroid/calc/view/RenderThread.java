package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws a surface book view off the screen's thread: it waits for the view's events, handles them
 * and draws a frame on the surface, until it is stopped; while paused (no surface) it only waits.
 */
public class RenderThread extends Thread {

	private final SurfaceBookView view;
	private final SurfaceHolder holder;
	private volatile boolean running;
	private volatile boolean paused;

	public RenderThread(SurfaceBookView view, SurfaceHolder holder) {
		super("calc-render");
		this.view = view;
		this.holder = holder;
		setDaemon(true);
	}

	public synchronized void setRunning(boolean running) {
		this.running = running;
		notifyAll();
	}

	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
		notifyAll();
	}

	@Override
	public void run() {
		while (running) {
			view.waitForEvents();
			if (!running) {
				break;
			}
			if (paused) {
				// events wait for the surface; so does this thread, instead of spinning over them
				synchronized (this) {
					while (paused && running) {
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				continue;
			}
			view.processEvents();
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					synchronized (holder) {
						view.drawFrame(canvas);
					}
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
