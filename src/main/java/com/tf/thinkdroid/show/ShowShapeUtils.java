package com.tf.thinkdroid.show;

import android.content.ClipData;
import android.content.Context;
import android.graphics.RectF;

import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.show.graphics.TableGridLayout;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Shape helpers of the show screens: the bounds of a shape on the screen (the model keeps them in
 * EMU, which the renderer draws through ShowUtils.dpToPx, times the view's zoom), hit areas, and
 * the clip of copied shapes.
 */
public final class ShowShapeUtils {

	/** The label of the clip that tells shapes were copied from a slide. */
	public static final String SHAPES_LABEL = "thinkdroid.show.shapes";

	private ShowShapeUtils() {
	}

	/**
	 * The bounds of a shape put on the current slide: the given ones when they have a size, else a
	 * square of a fifth of the slide's height in the slide's middle.
	 */
	public static ShapeBounds getDefaultBounds(ShowActivity activity, int shapeType, ShapeBounds bounds) {
		if (bounds instanceof RectangularBounds && ((RectangularBounds) bounds).getWidth() > 0
				&& ((RectangularBounds) bounds).getHeight() > 0) {
			return bounds;
		}
		Dimension slide = activity.getShowState().getDocumentRef().holder.showDoc.getPageSetup().getSlideSize();
		int size = slide.height / 5;
		return new RectangularBounds((slide.width - size) / 2, (slide.height - size) / 2, size, size);
	}

	/**
	 * The bounds moved, and cut down where they are larger than the slide, so that the shape lies
	 * on the slide. Bounds other than a rectangle are kept.
	 */
	public static ShapeBounds adjustBounds(int shapeId, DrawingContainer container, Dimension slideSize,
			ShapeBounds bounds) {
		if (!(bounds instanceof RectangularBounds)) {
			return bounds;
		}
		RectangularBounds rect = (RectangularBounds) bounds;
		int width = Math.min(rect.getWidth(), slideSize.width);
		int height = Math.min(rect.getHeight(), slideSize.height);
		int x = Math.max(0, Math.min(rect.getX(), slideSize.width - width));
		int y = Math.max(0, Math.min(rect.getY(), slideSize.height - height));
		return new RectangularBounds(x, y, width, height);
	}

	public static boolean isPlaceholder(IShape shape) {
		return PlaceholderUtils.isPlaceholder(shape);
	}

	public static boolean isHiddenShape(IShape shape) {
		return shape.isHidden();
	}

	/**
	 * The label of an animation in the editor's timing list: the class of its effect (by
	 * {@link AnimationEffectType#getId()}), then the effect's name with spaces for underscores.
	 */
	public static String getAnimationLabel(Context context, int typeId, String name) {
		String effect = name != null ? name.replace('_', ' ') : "";
		return AnimationEffectType.values()[typeId].name() + ": " + effect;
	}

	/** Sets out to the shape's bounds in pixels at the zoom, and returns it. */
	public static RectF computeBounds(IShape shape, RectF out, float zoom) {
		ShapeBounds bounds = shape.getBounds();
		if (bounds == null) {
			out.setEmpty();
			return out;
		}
		Rectangle r = bounds.getRectangle(shape);
		float factor = ShowUtils.dpToPx(1f) * zoom;
		out.set(r.x * factor, r.y * factor, (r.x + r.width) * factor, (r.y + r.height) * factor);
		return out;
	}

	public static RectF getShapeBounds(IShape shape, RectF out, float zoom) {
		return computeBounds(shape, out, zoom);
	}

	/** The shape's bounds at the zoom, grown by the margins on each side. */
	public static RectF getShapeBounds(Context context, IShape shape, RectF out, float zoom,
			float marginX, float marginY) {
		computeBounds(shape, out, zoom);
		return expandRect(out, marginX, marginY);
	}

	/** The area where a touch selects the shape: its bounds grown by the margins. */
	public static RectF getShapeHitBounds(Context context, IShape shape, RectF out, float zoom,
			float marginX, float marginY) {
		return getShapeBounds(context, shape, out, zoom, marginX, marginY);
	}

	/** The bounds of the table at the zoom (the grid lies inside them). */
	public static RectF getTableBounds(Context context, ShowTableShape table, TableGridLayout layout,
			RectF out, float zoom) {
		return computeBounds(table, out, zoom);
	}

	public static RectF expandRect(RectF rect, float dx, float dy) {
		rect.set(rect.left - dx, rect.top - dy, rect.right + dx, rect.bottom + dy);
		return rect;
	}

	/**
	 * The clip of copied shapes: its text tells how many were copied; the shapes themselves stay
	 * in the screen's own clipboard.
	 */
	public static ClipData createClipData(Context context, ShapeContainer shapes) {
		if (shapes == null || shapes.getShapeCount() == 0) {
			return null;
		}
		return ClipData.newPlainText(SHAPES_LABEL, String.valueOf(shapes.getShapeCount()));
	}
}
