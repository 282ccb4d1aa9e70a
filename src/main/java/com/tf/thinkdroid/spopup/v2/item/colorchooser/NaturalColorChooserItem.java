package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;

/**
 * Picks any colour: the hue goes across a colour field and the saturation up it (the pointer
 * view), the lightness comes from a slider, and, where the colour may be see-through, the
 * transparency from another. The item's selected value is the colour, alpha included.
 */
public class NaturalColorChooserItem extends ActionItem {

	/** The pointer's place in the colour field, shared by every chooser. */
	static float pointerX = 0f;
	static float pointerY = 0f;

	/** Hue (0-360), saturation and lightness (0-1) of the colour. */
	final float[] hsl = { 0f, 1f, 0.5f };

	final boolean alphaEnabled;
	int alpha = 255;
	Integer currentColor;
	int lightnessProgress = 500;
	int transparencyProgress = 0;

	float pickerWidth;
	float pickerHeight;

	SeekBar lightnessSeekBar;
	SeekBar transparencySeekBar;

	/** The selection of the chooser's tabs; a picked colour selects the "custom" tab (1). */
	final ColorSelection tabSelection;

	private LinearLayout layout;
	private ColorPointerView pointerView;

	public NaturalColorChooserItem(Context context, int id, boolean alphaEnabled, ColorSelection tabSelection) {
		super(context, id);
		this.alphaEnabled = alphaEnabled;
		this.tabSelection = tabSelection;
	}

	@Override
	public View getView() {
		return layout;
	}

	@Override
	public void layout() {
		layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		int width = DateFormatUtil.dipToPixel(mContext, 240);
		int height = DateFormatUtil.dipToPixel(mContext, 120);
		pickerWidth = width;
		pickerHeight = height;
		pointerView = new ColorPointerView(this, mContext);
		pointerView.setBackground(new BitmapDrawable(mContext.getResources(), colorField(width, height)));
		layout.addView(pointerView, new LinearLayout.LayoutParams(width, height));

		SeekBarChangeHandler handler = new SeekBarChangeHandler(this);
		lightnessSeekBar = new SeekBar(mContext);
		lightnessSeekBar.setId(1);
		lightnessSeekBar.setMax(1000);
		lightnessSeekBar.setProgress(lightnessProgress);
		lightnessSeekBar.setOnSeekBarChangeListener(handler);
		layout.addView(lightnessSeekBar, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (alphaEnabled) {
			transparencySeekBar = new SeekBar(mContext);
			transparencySeekBar.setId(2);
			transparencySeekBar.setMax(100);
			transparencySeekBar.setProgress(transparencyProgress);
			transparencySeekBar.setOnSeekBarChangeListener(handler);
			layout.addView(transparencySeekBar, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		super.layout();
	}

	@Override
	public void releaseLayout() {
		layout = null;
		pointerView = null;
		super.releaseLayout();
	}

	/** The colour field: hue across, saturation from the bottom (grey) to the top (full). */
	private static Bitmap colorField(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		float[] hsl = new float[3];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				hsl[0] = 360f * x / width;
				hsl[1] = 1f - (float) y / height;
				hsl[2] = 0.5f;
				bitmap.setPixel(x, y, toColor(hsl, 255));
			}
		}
		return bitmap;
	}

	/** Sets the hue and saturation from the pointer's place (both 0-1) and shows the colour. */
	void setHueAndSaturation(float hue, float saturation) {
		hsl[0] = Math.max(0f, Math.min(1f, hue)) * 360f;
		hsl[1] = Math.max(0f, Math.min(1f, saturation));
		updateColor();
	}

	/** Makes the current colour from the hue, saturation and lightness. */
	void updateColor() {
		currentColor = Integer.valueOf(toColor(hsl, alphaEnabled ? alpha : 255));
		super.setSelected(currentColor);
	}

	/** Puts the transparency into the current colour. */
	void applyAlpha() {
		if (currentColor == null) {
			updateColor();
		}
		int color = currentColor.intValue();
		currentColor = Integer.valueOf(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
		super.setSelected(currentColor);
	}

	/** Shows a colour picked elsewhere: the sliders and the pointer move to it. */
	@Override
	public void setSelected(Object selected) {
		super.setSelected(selected);
		if (!(selected instanceof Integer)) {
			return;
		}
		int color = ((Integer) selected).intValue();
		fromColor(color, hsl);
		lightnessProgress = Math.round(hsl[2] * 1000f);
		transparencyProgress = Math.round((255 - Color.alpha(color)) * 100f / 255f);
		if (lightnessSeekBar != null) {
			lightnessSeekBar.setProgress(lightnessProgress);
		}
		if (transparencySeekBar != null) {
			transparencySeekBar.setProgress(transparencyProgress);
		}
		// the sliders' listeners recompute the colour from their steps: the exact one is kept
		fromColor(color, hsl);
		alpha = Color.alpha(color);
		currentColor = (Integer) selected;
		super.setSelected(selected);
		pointerX = hsl[0] / 360f * pickerWidth;
		pointerY = (1f - hsl[1]) * pickerHeight;
		if (pointerView != null) {
			pointerView.invalidate();
		}
	}

	/** The colour of hue (0-360), saturation and lightness (0-1), with the alpha. */
	static int toColor(float[] hsl, int alpha) {
		float h = hsl[0] / 360f, s = hsl[1], l = hsl[2];
		float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
		float p = 2 * l - q;
		int r = Math.round(255 * hueToRgb(p, q, h + 1f / 3));
		int g = Math.round(255 * hueToRgb(p, q, h));
		int b = Math.round(255 * hueToRgb(p, q, h - 1f / 3));
		return Color.argb(alpha, r, g, b);
	}

	private static float hueToRgb(float p, float q, float t) {
		if (t < 0) t += 1;
		if (t > 1) t -= 1;
		if (t < 1f / 6) return p + (q - p) * 6 * t;
		if (t < 1f / 2) return q;
		if (t < 2f / 3) return p + (q - p) * (2f / 3 - t) * 6;
		return p;
	}

	/** The hue (0-360), saturation and lightness (0-1) of the colour. */
	static void fromColor(int color, float[] hsl) {
		float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
		float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
		float l = (max + min) / 2;
		float h = 0, s = 0;
		if (max != min) {
			float d = max - min;
			s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
			if (max == r) {
				h = (g - b) / d + (g < b ? 6 : 0);
			} else if (max == g) {
				h = (b - r) / d + 2;
			} else {
				h = (r - g) / d + 4;
			}
			h /= 6;
		}
		hsl[0] = h * 360f;
		hsl[1] = s;
		hsl[2] = l;
	}
}
