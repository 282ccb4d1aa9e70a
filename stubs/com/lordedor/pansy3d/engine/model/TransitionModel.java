package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.scene.Camera;

/**
 * Stand-in for the 3D slide transition engine (not rebuilt): the base of a transition's model.
 * It keeps the frame count, the transition's progress (its animator), the two slide textures and
 * the screen's proportions; a model draws itself with them.
 */
public abstract class TransitionModel {

	/** The progress of the transition, from 0 to 1 over its duration. */
	public static final class Animator {
		private float duration = 1f;
		private float elapsed;
		private boolean running = true;

		public void setDuration(float seconds) {
			duration = seconds;
		}

		public void update(float deltaTime) {
			if (running) {
				elapsed = Math.min(duration, elapsed + deltaTime);
			}
		}

		public float getRatio() {
			return duration > 0 ? elapsed / duration : 1f;
		}

		public void stop() {
			running = false;
		}
	}

	protected final Animator animator = new Animator();

	/** The frames drawn so far. */
	protected int frameIndex;

	/** The GL textures of the slide left and of the slide shown. */
	protected int sourceTexture;
	protected int targetTexture;

	private float ratio = 1f;

	public void initialize(int width, int height, EngineContext context) {
		resize(height > 0 ? width / (float) height : 1f);
	}

	public void update(float deltaTime) {
		frameIndex++;
		animator.update(deltaTime);
	}

	public void setOrientation(float zoom, int dir, boolean control, TransitionDirection direction) {
		updateSize();
	}

	public abstract void draw(Camera camera);

	/** The screen's width by its height. */
	public void resize(float ratio) {
		this.ratio = ratio;
	}

	protected void updateSize() {
	}

	public float getWidthRatio() {
		return Math.max(1f, ratio);
	}

	public float getHeightRatio() {
		return Math.max(1f, 1f / ratio);
	}

	public void release() {
		releaseResources();
	}

	protected void releaseResources() {
		sourceTexture = 0;
		targetTexture = 0;
	}
}
