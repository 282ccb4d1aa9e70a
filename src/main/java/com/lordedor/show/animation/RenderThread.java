/*
 * Runs the drawing loop for a slide show surface. While running, it waits on the view's lock
 * whenever the view is paused. Otherwise it locks the surface canvas, clears it to black and has
 * the renderer draw a frame plus overlays, then posts it. After that it either advances the show
 * or sleeps briefly, and then steps the renderer's animation. The renderer's monitor guards the
 * stop flag, each frame's drawing and each animation update.
 */
package com.lordedor.show.animation;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class RenderThread extends Thread {

	final SlideShowView view;

	private SlideShowRenderer renderer = null;
	private SurfaceHolder holder = null;
	private boolean running = false;

	/**
	 * This thread only draws frames of the slide show.
	 */
	public RenderThread(
			SlideShowView view,
			SurfaceHolder holder,
			SlideShowRenderer renderer) {
		this.view = view;
		this.holder = holder;
		this.renderer = renderer;
	}

	/**
	 * Stops the thread.
	 */
	public final void requestStop() {
		this.setRunning(false);
	}

	public final void setRunning(boolean running) {
		SlideShowRenderer renderer = this.renderer;

		// Shares the renderer monitor with drawing and updating, so the flag can change between
		// frames but never while one is being drawn.
		synchronized (renderer) {
			this.running = running;
		}
	}

	@Override
	public final void run() {
		final SlideShowRenderer renderer = this.renderer;
		boolean animation = renderer.isAnimationEnabled();
		int animationStatus = 0;

		while (running) {
			if (!view.running) {
				synchronized (view.lock) {
					try {
						// Checked again under the lock so that a resume between the outer check
						// and the wait is not missed; after waking, the loop restarts and checks
						// both flags again.
						if (!view.running) {
							view.lock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				continue;
			}

			Canvas canvas = null;

			try {
				// draw the frame
				synchronized(holder) {
					canvas = holder.lockCanvas();

					try {
						synchronized (renderer) {
							// clear the surface
							canvas.drawRGB(0, 0, 0);

							animationStatus = renderer.draw(canvas);
							// draw overlays (if any)
							view.setAnimationStatus(animationStatus);
							SlideShowView.drawNotepad(view, canvas);
						}
					} finally {
						if (canvas != null) {
							holder.unlockCanvasAndPost(canvas);
						}
					}
				}

				if (!view.isAnimating() && !view.touchEnabled) {
					// advance when nothing is animating and touch is disabled
					view.advance(false);
				} else {
					sleep(5);
				}

				// update the actor set parameters
				if (animation && view.running) {
					synchronized (renderer) {
						renderer.update();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();

				// Any failure during a frame ends the loop rather than repeating it every frame.
				running = false;
			}
		}
	}
}
