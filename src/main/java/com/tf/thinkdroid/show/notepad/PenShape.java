/*
 * A drawable pen stroke whose geometry lives in a TraceablePath. A shape built with a parent
 * copies the parent's non-empty path through flattenInto and takes over its frozen flag. The touch
 * handler uses this to store a finished stroke while reusing the in-progress one. draw fills and
 * strokes the path with its colors, or uses a dotted line when both colors are null, and can add a
 * cursor dot. writeTo turns the shape into text, and writeToParcel uses that text. While frozen,
 * moveTo, lineTo and cubicTo do nothing; reset clears the flag.
 */
package com.tf.thinkdroid.show.notepad;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.tf.thinkdroid.scribblepad.TraceablePath;

import java.awt.Rectangle;
import java.io.IOException;

public class PenShape extends Drawable implements Parcelable {
	private static final Xfermode eraseXfermode;
	private static final Paint dashedPaint;
	/**
	 * When true, the path-building calls are ignored; copied from the parent and cleared by reset.
	 */
	private boolean frozen;
	private boolean cursorVisible;
	/**
	 * A null fill or stroke color skips that pass in draw.
	 */
	public Integer fillColor;
	public Integer strokeColor;
	public float strokeWidth;
	private final Paint paint;
	private TraceablePath path;
	private PenShape parent;
	private float cursorX;
	private float cursorY;

	static {
		// One dashed paint shared by every shape, used only when both colors are null; the dashes
		// are 2 px on and 4 px off.
		final Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setPathEffect(new DashPathEffect(new float[] { 2, 4 }, 0));

		dashedPaint = paint;

		eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	}

	public PenShape(final PenShape _parent,
			final Integer _fillColor, final Integer _strokeColor,
			final float _strokeWidth) {
		TraceablePath parentPath = null, path = new TraceablePath();

		// With EVEN_ODD, areas where a filled path crosses itself alternate between filled and
		// empty.
		path.setFillType(Path.FillType.EVEN_ODD);

		parent = _parent;
		parentPath = _parent != null ? _parent.path : null;

		// With no parent, or an empty parent path, the new path starts empty.
		if (parentPath != null && parentPath.isEmpty() == false) {
			parentPath.flattenInto(path, _strokeWidth, _strokeWidth);
		}

		// Per-shape paint; draw sets its style and color before each use.
		final Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);

		this.paint = paint;
		this.path = path;

		fillColor = _fillColor;
		strokeColor = _strokeColor;
		strokeWidth = _strokeWidth;

		frozen = _parent != null ? _parent.frozen : false;
	}

	/** The size of the view that shared shapes are drawn in; a share session sends their points in it. */
	static int viewWidth, viewHeight;

	public static void setViewSize(final int _width, final int _height) {
		viewWidth = _width;
		viewHeight = _height;
	}

	public final int getSegmentCount() {
		return path.getSize();
	}

	public final void moveTo(final float _x, final float _y) {
		if (frozen == false) {
			path.moveTo(_x, _y);
		}
	}

	public final void cubicTo(final float _cx0, final float _cy0,
			final float _cx1, final float _cy1, final float _x, final float _y) {
		if (frozen == false) {
			path.cubicTo(_cx0, _cy0, _cx1, _cy1, _x, _y);
		}
	}

	/**
	 * Builds a matrix that moves _oldRect's corner to the origin, scales by the width and height
	 * ratios, then moves to _newRect's corner; tx works out to _newRect.left. From (0,0,800,600)
	 * to (0,0,400,300), a point (200,100) maps to (100,50). An old rectangle of zero width or
	 * height gives an infinite or NaN scale.
	 */
	public final synchronized void mapBounds(final RectF _oldRect,
			final RectF _newRect) {
		final Matrix mat = new Matrix();

		final float btx = _newRect.left - _oldRect.left;
		final float bty = _newRect.top - _oldRect.top;
		final float ssx = _newRect.width() / _oldRect.width();
		final float ssy = _newRect.height() / _oldRect.height();
		final float tx = btx + _oldRect.left;
		final float ty = bty + _oldRect.top;

		mat.postTranslate(-_oldRect.left, -_oldRect.top);
		mat.postScale(ssx, ssy);
		mat.postTranslate(tx, ty);

		path.transform(mat);
	}

	/**
	 * Always asks for exact bounds, whatever _exact is.
	 */
	public final void computeBounds(final RectF _bounds, final boolean _exact) {
		path.computeBounds(_bounds, true);
	}

	/**
	 * Writes "x,y,w,h", a space, the path text, then fill, stroke and width separated by spaces.
	 * Null colors appear as the word null, so a red unfilled width-5 stroke ends "null -65536
	 * 5.0".
	 */
	public final void writeTo(final Appendable _out) throws IOException {
		final Rectangle bounds = path.getBounds();

		_out.append(String.valueOf((int) bounds.getX()));
		_out.append(",").append(String.valueOf((int) bounds.getY()));
		_out.append(",").append(String.valueOf((int) bounds.getWidth()));
		_out.append(",").append(String.valueOf((int) bounds.getHeight()));
		_out.append(" ");
		path.appendPath(_out);
		_out.append(" ").append(String.valueOf(fillColor));
		_out.append(" ").append(String.valueOf(strokeColor));
		_out.append(" ").append(String.valueOf(strokeWidth));
	}

	public final void lineTo(final float _x, final float _y) {
		if (frozen == false) {
			path.lineTo(_x, _y);
		}
	}

	public final boolean isEmpty() {
		return path.isEmpty();
	}

	/**
	 * Colors and width are kept, so the same shape can start the next stroke.
	 */
	public final void reset() {
		path.reset();

		frozen = false;
		cursorVisible = false;
	}

	/**
	 * draw then shows a filled circle of radius strokeWidth here until reset.
	 */
	public final void setCursor(final float _x, final float _y) {
		cursorX = _x;
		cursorY = _y;
		cursorVisible = true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void draw(final Canvas _canvas) {
		final TraceablePath path = this.path;
		final Paint paint = this.paint;
		final Integer fillColor = this.fillColor;
		final Integer strokeColor = this.strokeColor;

		if (fillColor != null || strokeColor != null) {
			if (fillColor != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(fillColor);
				_canvas.drawPath(path, paint);
			}

			if (strokeColor != null) {
				final float strokeWidth = this.strokeWidth;

				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(strokeColor);
				paint.setStrokeWidth(strokeWidth);
				_canvas.drawPath(path, paint);
			}
		} else {
			_canvas.drawPath(path, dashedPaint);
		}

		// The cursor reuses the paint's last color: the stroke color if set, otherwise the fill
		// color.
		if (cursorVisible) {
			paint.setStyle(Paint.Style.FILL);
			_canvas.drawCircle(cursorX, cursorY, strokeWidth, paint);
		}
	}

	@Override
	public int getOpacity() {
		// 0 is PixelFormat.UNKNOWN.
		return 0;
	}

	/**
	 * Alpha and color filters from the Drawable API have no effect on this shape.
	 */
	@Override
	public void setAlpha(final int _alpha) {
	}

	@Override
	public void setColorFilter(final ColorFilter _colorFilter) {
	}

	/**
	 * The parcel gets the writeTo text as one string; if writeTo throws, nothing is written and
	 * the trace is printed.
	 */
	@Override
	public void writeToParcel(final Parcel _dest, final int _flags) {
		final StringBuilder builder = new StringBuilder();

		try {
			writeTo(builder);
			_dest.writeString(builder.toString());
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
}
