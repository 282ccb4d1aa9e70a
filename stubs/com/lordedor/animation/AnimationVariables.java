/*
 * Stands in for the native slide animation engine's shape variables (com.lordedor.animation, a
 * native library that is not rebuilt here). With no engine nothing is animated: every read gives
 * back the shape as it was put in and reports no change.
 */
package com.lordedor.animation;

public class AnimationVariables {
	public long variablesId;
	public final Engine engine = new Engine();

	public void beginOutput(long shapeId) {
	}

	public double getX(boolean current) {
		return engine.x;
	}

	public double getY(boolean current) {
		return engine.y;
	}

	public double getWidth(boolean current) {
		return engine.w;
	}

	public double getHeight(boolean current) {
		return engine.h;
	}

	public boolean isFillOn(boolean current) {
		return engine.fillOn;
	}

	public double getOpacity(boolean current) {
		return engine.opacity;
	}

	public long getFillColor(boolean current) {
		return engine.fillColor;
	}

	public void dispose() {
		variablesId = 0L;
	}

	/** The engine's variable calls: the values last put in, unchanged. */
	public static class Engine {
		double x, y, w, h, rotate, opacity = 1.0, scaleX = 1.0, scaleY = 1.0;
		boolean visible = true, fillOn, strokeOn, flipH, flipV;
		long fillColor;

		public void StartVariableInput(long id, long shapeId) {
		}

		public void FinishVariableInput(long id) {
		}

		public void FinishVariableOutput(long id) {
		}

		public void SetVisible(long id, boolean value) {
			visible = value;
		}

		public void SetX(long id, double value) {
			x = value;
		}

		public void SetY(long id, double value) {
			y = value;
		}

		public void SetW(long id, double value) {
			w = value;
		}

		public void SetH(long id, double value) {
			h = value;
		}

		public void SetRotate(long id, double value) {
			rotate = value;
		}

		public void SetFillOn(long id, boolean value) {
			fillOn = value;
		}

		public void SetFillColor(long id, long value) {
			fillColor = value;
		}

		public void SetStyleOpacity(long id, double value) {
			opacity = value;
		}

		public void SetStrokeOn(long id, boolean value) {
			strokeOn = value;
		}

		public void SetScaleX(long id, double value) {
			scaleX = value;
		}

		public void SetScaleY(long id, double value) {
			scaleY = value;
		}

		public void SetFlipH(long id, boolean value) {
			flipH = value;
		}

		public void SetFlipV(long id, boolean value) {
			flipV = value;
		}

		public boolean IsChanged(long id, long shapeId) {
			return false;
		}

		public boolean IsDrawable(long id, long shapeId) {
			return false;
		}

		public boolean IsVisible(long id, boolean current) {
			return visible;
		}

		public double GetScaleX(long id, boolean current) {
			return scaleX;
		}

		public double GetScaleY(long id, boolean current) {
			return scaleY;
		}

		public double GetRotate(long id, boolean current) {
			return rotate;
		}

		public double GetXShear(long id, boolean current) {
			return 0.0;
		}

		public boolean GetFlipH(long id, boolean current) {
			return flipH;
		}

		public boolean GetFlipV(long id, boolean current) {
			return flipV;
		}

		public int GetEffectTransition(long id, boolean current) {
			return 0;
		}

		public int GetEffectFilter(long id, boolean current) {
			return 0;
		}

		public float GetEffectProgress(long id, boolean current) {
			return 0f;
		}

		public int GetPresetClass(long id, boolean current) {
			return 0;
		}
	}
}
