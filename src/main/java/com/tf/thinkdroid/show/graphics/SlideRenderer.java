/*
 * Renders a slide onto an Android canvas in two layers: first the background, then the slide's own
 * shapes on top. When isCacheable allows it, the background is drawn once into a bitmap kept in a
 * process-wide LRU cache keyed by CacheKey, and the master shapes go in too when the slide follows
 * master objects. Later renders scale that bitmap onto the canvas. Drawing can be cancelled
 * because this renderer is the CancelInfo of every shape drawer. Static helpers build a standalone
 * slide bitmap and measure a shape's drawn bounds.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.LruCache;
import android.util.SparseBooleanArray;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.imageutil.CancelInfo;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.TextFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.RectBounds;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.ShowShapeUtil;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.common.app.DisplayInfo;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.ShapePathFactory;
import com.tf.thinkdroid.drawing.view.ShapeDrawer;
import com.tf.thinkdroid.drawing.view.FillPainter;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.RenderOptions;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextHelper;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.SlideUtils;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Draws a slide's background and shapes onto a canvas, caching background bitmaps where possible.
 */

public class SlideRenderer implements CancelInfo {

	/**
	 * Shared by every renderer and created lazily in getBitmapCache. It is volatile so the
	 * double-checked creation publishes a fully built cache.
	 */
	private static volatile LruCache sBitmapCache = null;

	/**
	 * Polled before each shape in drawShapes and by each shape drawer. renderSlide sets it back to
	 * false once the cancel exception is caught, so the next render can run.
	 */
	private boolean canceled = false;

	/** context */
	protected Context context;

	/** draw all objects */
	protected boolean drawAll = false;

	/** drawer */
	protected DrawerManager drawer;
	
	/**
	 * Memo keyed by shape ID, filled by isCacheable and kept for the life of this renderer. A
	 * value is true when the shape's text holds no field of type 4056.
	 */
	private SparseBooleanArray shapeFlags = new SparseBooleanArray();
	
	/**
	 * Null until some ExtraDataDrawer returns data. After that it gathers the maps of all such
	 * drawers this renderer has run, and later keys overwrite earlier ones.
	 */
	private HashMap extraData = null;

	public SlideRenderer(Context context) {
		this.context = context;
		drawAll = false;

		initDrawer();
	}

	@Override
	public final boolean isCanceled() {
		return canceled;
	}

	/** set cancel */
	public final void setCanceled(boolean canceled) {
		if (this.canceled != canceled) {
			this.canceled = canceled;
		}
	}

	/** render */
	public final boolean render(final Canvas canvas, final Slide slide) {
		return renderSlide(canvas, slide, false);
	}

	/** re-render */
	public final boolean renderSlide(final Canvas canvas, final Slide slide, boolean edit) {
		try {
			// Cached path: the background and any master shapes come from the bitmap cache.
			// Otherwise the background is drawn straight onto the canvas.
			if (isCacheable(slide)) {
				Dimension size = slide.doc.getPageSetup().getSlideSize(1.0F);

				// The cast holds because isCacheable returns true only for a ShowActivity context.
				SlideBitmapStorage storage = ((ShowActivity) context).getSlideShowSession();
				Dimension bmSize = storage.getBitmapSize();
				int width = Math.round(ShowUtils.dpToPx(size.width));
				int height = Math.round(ShowUtils.dpToPx(size.height));
				// The bitmap is stored at the session's bitmap size, not the slide size. For
				// example, a 960 px wide slide with a 480 px bitmap gives sx = 2.
				float sx = (float) width / bmSize.width;
				float sy = (float) height / bmSize.height;

				LruCache cache = getBitmapCache();

				long sourceId;

				// Editing keys on the slide itself. Viewing keys on the layout, or on the layout's
				// parent when the layout follows its master and the slide does not draw master
				// objects, so slides that share a source share one bitmap.
				if (edit) {
					sourceId = slide.slideId;
				} else {
					Layout layout = slide.doc.getLayoutOf(slide);
					if (slide.linkInfo.followsMasterObjects() || !layout.isFollowMaster()) {
						sourceId = layout.slideId;
					} else {
						sourceId = layout.getParentId();
					}
				}

				// The flag is part of the key because a bitmap drawn with master shapes differs
				// from one drawn without them.
				CacheKey key = new CacheKey(sourceId, slide.linkInfo.followsMasterObjects());
				Bitmap bm = (Bitmap) cache.get(key);
				if (bm == null) {
					bm = Bitmap.createBitmap(bmSize.width, bmSize.height, Bitmap.Config.ARGB_8888);

					Canvas canvas2 = new Canvas(bm);
					// Scaling by 1/sx and 1/sy lets slide-space drawing fit the smaller bitmap.
					// With sx = 2, 960 px lands in 480.
					canvas2.scale(1 / sx, 1 / sy);
					drawBackground(canvas2, slide);
					// Master shapes go into the bitmap only here. drawSlideShapes then adds just
					// the slide's own container shapes.
					if (slide.linkInfo.followsMasterObjects()) {
						ShapeContainer shapes = SlideUtils.collectSlideShapes(slide);
						ArrayList<IShape> list = new ArrayList<IShape>(shapes.getShapeCount());
						for (int i = 0, cnt = shapes.getShapeCount(); i < cnt; ++i) {
							IShape shape = shapes.getShape(i);
							list.add(shape);
						}
						drawShapes(canvas2, slide, list, drawAll, edit);
					}

					cache.put(key, bm);
				}

				// Scales the bitmap back up to slide size, the inverse of the 1/sx and 1/sy used
				// when it was drawn.
				Matrix m = new Matrix();
				m.setScale(sx, sy);

				Paint paint = PaintPool.obtainPaint();
				canvas.drawBitmap(bm, m, paint);
				PaintPool.releasePaint(paint);
			} else {
				drawBackground(canvas, slide);
			}
			// The slide's own shapes are drawn after the background in both paths, so they always
			// sit on top of it.
			drawSlideShapes(canvas, slide, drawAll, edit);

			return true;
		} catch (DrawingRenderingCanceledException e) {
			TFLog.d(Category.SHOW, "DrawingRenderingCanceledException");
			// Clears the flag that triggered the exception so this renderer can render again.
			setCanceled(false);
		} catch (OutOfMemoryError e) {
			TFLog.d(Category.SHOW, "OutofMemory Error");

			// release bitmap
			if (context instanceof ShowActivity) {
				SlideBitmapStorage storage = ((ShowActivity) context).getSlideShowSession();
				// Frees bitmaps held by the slide storage to relieve memory. The method then
				// reports failure.
				storage.releaseMemory();
				storage.releaseFarthestSlide();
			}
		}
		// Reached only after a cancel or an out-of-memory error.
		return false;
	}

	/**
	 * Draws one shape with the drawer that DrawerManager picks for it, then merges any extra data
	 * the drawer produced into extraData.
	 */
	private void drawShape(Canvas canvas, Slide slide, IShape shape, Rect rect, RectF rectF, boolean drawAll, boolean edit) {
		ShapeDrawer drawingShapeDrawer = drawer.getDrawer(shape, drawAll, edit);
		if (drawingShapeDrawer != null) {
			drawingShapeDrawer.setCancelInfo(this);
			// Master or layout shapes belong to another container. They are drawn as if owned by
			// this slide, and the finally block restores their owner even if drawing throws.
			if (shape.getContainer().equals(slide)) {
				drawingShapeDrawer.draw(canvas, rect, rectF);
			} else {
				// draw the shape as if it belonged to this slide, then restore its container
				DrawingContainer prevContainer = shape.getContainer();
				shape.setContainer(slide);
				try {
					drawingShapeDrawer.draw(canvas, rect, rectF);
				} finally {
					shape.setContainer(prevContainer);
				}
			}
			
			// Merging after the draw lets the extra data reflect this slide's rendering.
			if (drawingShapeDrawer instanceof ExtraDataDrawer) {
				HashMap data = ((ExtraDataDrawer) drawingShapeDrawer).getExtraData();
				if (data != null) {
					if (extraData == null) {
						extraData = new HashMap();
					}
					
					extraData.putAll(data);
				}
			}
		}
	}
	
	private void drawShapes(Canvas canvas, Slide slide, List shapeList, boolean drawAll, boolean edit) {
		RectF rectF = new RectF();
		Rect rect = new Rect();
		// The preference is read once per list. Ink shapes are skipped when preview is off.
		boolean drawPrevew = ShowPreferences.isPreviewEnabled(context);
		
		for (Iterator iterator = shapeList.iterator(); iterator.hasNext();) {
			// The check runs before each shape, so a cancel stops the loop between shapes.
			// renderSlide catches the exception.
			if (isCanceled()) {
				throw new DrawingRenderingCanceledException();
			}
			
			IShape shape = (IShape) iterator.next();
			// In edit mode background shapes are left out of the shape pass.
			if (edit && ShowShapeUtil.isBackgroundShape(shape)) {
				continue;
			}
			
			if (!drawPrevew && shape.isInkType()) {
				continue;
			}
			
			if (shape.isHidden()) {
				continue;
			}
			
			Context context = drawer.context;
			// rectF holds the drawn bounds at scale 1 and rect holds the model bounds. Both
			// objects are reused across the loop.
			ShowShapeUtils.computeBounds(shape, rectF, 1f);
			Rectangle bounds = ShapeUtils.getBounds(shape);
			rect.set(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
			
			drawShape(canvas, slide, shape, rect, rectF, drawAll, edit);
		}
	}


	private void drawSlideShapes(Canvas canvas, Slide slide, boolean drawAll, boolean edit) {
		List shapeList;
		// When cacheable, master shapes are already in the bitmap, so only the slide's own
		// container is listed here. Otherwise SlideUtils supplies the full list.
		if (isCacheable(slide)) {
			ShapeContainer shapes = slide.getShapeContainer();
			shapeList = new ArrayList(shapes.getShapeCount());
			for (int i = 0, cnt = shapes.getShapeCount(); i < cnt; ++i) {
				shapeList.add(shapes.getShape(i));
			}
		} else {
			shapeList = SlideUtils.listSlideShapes(slide, false);
		}
		
		drawShapes(canvas, slide, shapeList, drawAll, edit);
	}
	

	/**
	 * Decides whether the background layer may come from the bitmap cache. Only a ShowActivity
	 * context qualifies. The slide must use the master root shape, must not shade its background
	 * to the title, must not have its own background, and no collected shape may hold a field of
	 * type 4056.
	 */
	private boolean isCacheable(final Slide slide) {
		if (context instanceof ShowActivity) {
			ShowAutoShape background = (ShowAutoShape) slide.getBackground();
			// The background is cast to ShowAutoShape, so it must be of that type here.
			if (!slide.usesMasterRootShape()
					|| background.isShadeToTitle()
					|| slide.hasOwnBackground()) {
				return false;
			}
	
			ShapeContainer shapes = SlideUtils.collectSlideShapes(slide);
			for (int i = 0; i < shapes.getShapeCount(); ++i) {
				IShape shape = shapes.getShape(i);
	
				// Looks up the memo; null means this shape ID has not been checked yet.
				Boolean flag = shapeFlags.indexOfKey(shape.getShapeID()) >= 0 ? Boolean.valueOf(shapeFlags.get(shape.getShapeID())) : null;
				if (flag == null) {
					flag = Boolean.TRUE;
					
					// shapes containing a slide number field cannot be cached
					DefaultStyledDocument doc = TextDocumentUtils.getDocument(shape);
					if (doc != null) {
						// Walks the text element by element, with offset always moving forward,
						// and stops at the first field of type 4056.
						for (int offset = 0; offset < doc.getLength();) {
							Element el = doc.getCharacterElement(offset);
							FieldData fieldData = AttributeSetUtils.findField(el);
							if (fieldData != null) {
								if (fieldData.type == 4056) {
									flag = Boolean.FALSE;
									break;
								}
	
								// A field may span several elements, so the walk jumps to the
								// field's end.
								offset = doc.getFieldEndOffset(el.getStartOffset(), null);
							} else {
								offset = el.getEndOffset();
							}
						}
					}
					
					shapeFlags.put(shape.getShapeID(), flag);
				}
	
				if (!flag) {
					return false;
				}
			}
	
			boolean noBackground = background.getFillFormat().getFillType() == 0;
			boolean containsCompositeShapes = shapes.getShapeCount() > 0;
	
			// With fill type 0 and no shapes there is nothing worth caching. A slide with shapes
			// but fill type 0 still returns true.
			if (noBackground && !containsCompositeShapes) {
				return false;
			}
			
			return true;
		}
		
		return false;
	}

	/** Has the empty placeholders show their prompts, as the editor's slide on the screen does. */
	public final SlideRenderer showPrompts() {
		drawer.textDrawer.prompts = true;
		return this;
	}

	/** Initialize drawer */
	protected void initDrawer() {
		// Called from the constructor, so an override runs before the subclass's own field
		// initializers.
		drawer = new DrawerManager(context);
	}
	
	private void drawBackground(final Canvas canvas, final Slide slide) {
		// The slide size in px fixes the background rectangle at the canvas origin.
		Dimension size = slide.doc.getPageSetup().getSlideSize(1.0F);
		int width = Math.round(ShowUtils.dpToPx(size.width));
		int height = Math.round(ShowUtils.dpToPx(size.height));

		Rect bgRect = new Rect(0, 0, width, height);
		// The saved state is restored at the end, so the clip below does not leak to the caller's
		// canvas.
		int count = canvas.save(Canvas.CLIP_SAVE_FLAG);

		IShape background = slide.getBackground();
		if (background != null) {
			FillFormat fillFormat = background.getFillFormat();

			// A gradient shaded to the title needs the title's bounds and fill, so the first title
			// shape in the slide's container is looked up.
			if (fillFormat.isGradient()
					&& ((ShowAutoShape) background).isShadeToTitle()) {
				Rectangle sRect = null;
				boolean fillDefined = false;
				ShapeContainer shapeContainer = slide.getShapeContainer();
				if (shapeContainer != null) {
					for (int i = 0; i < shapeContainer.getShapeCount(); i++) {
						IShape shape = shapeContainer.getShape(i);
						if (ShowShapeUtil.isTitle(shape)) {
							fillDefined = true;

							FillFormat fillFormat2 = shape.getFillFormat();
							// A constant fill is replaced by a fresh FillFormat so the shared one
							// is not changed.
							if (fillFormat2.isConstant()) {
								fillFormat2 = new FillFormat();
							}

							// Without its own color, the title takes the gradient's first stop,
							// resolved against the title, and this fill is written onto the shape
							// itself.
							if (!fillFormat2.isDefined(FillFormat.COLOR)) {
								MSOColor color =
										fillFormat.getGradientProperty().getColorElements()
												.get(0).color;
								fillFormat2.setColor(new DrawingMLMSOColor(
										color.resolve(shape)));
								fillFormat2.setFilled(true);

								shape.setFillFormat(fillFormat2);
							}

							// The title bounds are at scale 1. They become sRect, the area
							// FillPainter shades toward.
							RectF rect =
									ShowShapeUtils.computeBounds(shape,
											new RectF(), 1f);

							sRect =
									new Rectangle((int) rect.left,
											(int) rect.top,
											(int) rect.width(),
											(int) rect.height());
							break;
						}
					}
				}
				
				// If no title was found, fillDefined is false and sRect is null.
				FillPainter.fillBackground(
						canvas,
						new Rectangle(bgRect.left, bgRect.top,
								bgRect.right - bgRect.left,
								bgRect.bottom - bgRect.top),
						background, fillDefined, sRect);

			} else {
				// The white base shows under any transparent parts of the background fill. The
				// background shape is then drawn like any other shape.
				canvas.drawColor(Color.WHITE);
				drawShape(canvas, slide, background, bgRect, new RectF(bgRect), false, false);
			}
		} else {
			// With no background shape, the slide area is simply cleared to white.
			canvas.clipRect(bgRect);
			canvas.drawColor(Color.WHITE);
		}
		canvas.restoreToCount(count);
	}
	
	public final HashMap getExtraData() {
		return extraData;
	}
	
	private static LruCache getBitmapCache() {
		// Double-checked creation under a class lock, so concurrent first callers build only one
		// cache.
		if (sBitmapCache == null) {
			synchronized (DrawingImageManager.class) {
				if (sBitmapCache == null) {
				// The budget is maxMemory / 16 bytes. A 1280x720 ARGB_8888 bitmap costs 5120 × 720
				// = 3,686,400 bytes, so a 256 MB heap holds four of them.
				sBitmapCache = new LruCache ((int) (Runtime.getRuntime().maxMemory() >> 4)) {
					@Override
					protected int sizeOf(Object key, Object value) {
						// The cache size will be measured in bytes rather than number of items.
						return ((Bitmap) value).getRowBytes() * ((Bitmap) value).getHeight();
					}
				};
				}
			}
		}
		return sBitmapCache;
	}
	
	/**
	 * Draws slide into a new bitmap of width by height pixels, the slide scaled to fit it. Returns
	 * null when the slide has no size or drawing was cancelled.
	 */
	public static Bitmap createBitmap(MsoColorStyleManager colorMgr, Slide slide, int width, int height, RenderOptions options) {
		Dimension size = slide.doc.getPageSetup().getSlideSize(1.0F);
		float slideWidth = ShowUtils.dpToPx(size.width);
		float slideHeight = ShowUtils.dpToPx(size.height);
		// Zero or negative sizes would give an invalid bitmap or a division by zero below.
		if (width <= 0 || height <= 0 || slideWidth <= 0 || slideHeight <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Fits the slide to the target size. A 960x540 px slide in a 320x180 bitmap scales by 1/3
		// on each axis.
		canvas.scale(width / slideWidth, height / slideHeight);
		// A fresh renderer gives this call its own cancel flag and extra data.
		SlideRenderer renderer = new SlideRenderer(colorMgr.getContext());
		if (!renderer.render(canvas, slide)) {
			// The bitmap is recycled before returning null so its memory is freed.
			bitmap.recycle();
			return null;
		}
		return bitmap;
	}

	public static Rectangle getRenderBounds(Context context, IShape shape) {
		ShapeBounds bounds = shape.getBounds();
		Rectangle renderBounds = null;
		// Only RectBounds give a rectangle. Any other bounds type makes the method return null.
		if (bounds instanceof RectBounds) {
			renderBounds = ((RectBounds) bounds).getRectangle(shape);
		}
		
		LineFormat lineFormat = shape.getLineFormat();
		// The stroke reaches half its width outside the outline on each side. The int fields
		// truncate, so x = 10 with a width of 1.5 becomes 9, and a width of 100 becomes 101.
		if (lineFormat != null && lineFormat.isVisible() && renderBounds != null) {
			float width = UnitConverter.convert((float) lineFormat.getWidth(), 4, 2);
			renderBounds.x -= width / 2f;
			renderBounds.y -= width / 2f;
			renderBounds.width += width;
			renderBounds.height += width;
		}
		
		if (renderBounds == null) {
			return null;
		}
		
		// From here on the work is done in px; the result is converted back to dp at the end.
		java.awt.geom.Rectangle2D.Float rectF = new java.awt.geom.Rectangle2D.Float(
				ShowUtils.dpToPx((float) renderBounds.getX()), ShowUtils.dpToPx((float) renderBounds.getY()),
				ShowUtils.dpToPx((float) renderBounds.getWidth()), ShowUtils.dpToPx((float) renderBounds.getHeight()));
		
		// The outline is built at the origin with the px size, then moved to the shape's px
		// position.
		Path path = ShapePathFactory.createPath(shape, 1, renderBounds,
				new java.awt.geom.Rectangle2D.Float(0, 0, (float) rectF.getWidth(), (float) rectF.getHeight()));

		Rectangle tempRect = new Rectangle();
		if (path != null) {
			path.offset((float) rectF.getX(), (float) rectF.getY());
		
			// The pivot is the px center of the shape alone, taken before the shadow and text
			// areas are added.
			float pivotX = (float) (rectF.getX() + rectF.getWidth() / 2);
			float pivotY = (float) (rectF.getY() + rectF.getHeight() / 2);
			
			
			OuterShadowFormat shadowFormat = shape.getOuterShadowFormat();
			// An enabled outer shadow adds a transformed copy of the outline, so the bounds cover
			// the shadow too.
			if (shadowFormat != null && shadowFormat.isEnabled()) {
				int type = shadowFormat.getType();
				boolean flip = false;
				if (type == 1 || type == 5) {
					flip = true;
				}
			    
				float x = (float) rectF.getX();
		        float y = (float) rectF.getY();
		        float w = (float) rectF.getWidth();
		        float h = (float) rectF.getHeight();

				
				Matrix m = new Matrix();
				
				// The origin fractions move the transform center away from the shape center by
				// that share of its width and height.
				float centerX = x + w * 0.5f + w * shadowFormat.getOriginX();
				float centerY = y + h * 0.5f + h * shadowFormat.getOriginY();
				float sx = (float) shadowFormat.getScaleX();
		        float kx = (float) shadowFormat.getSkewX();
		        float ky = (float) shadowFormat.getSkewY();
		        float sy = (float) shadowFormat.getScaleY();
		        float px = (float) shadowFormat.getPerspectiveX();
		        float py = (float) shadowFormat.getPerspectiveY();
		        // Negative perspective Y is replaced by one of two fixed values. Zero and positive
		        // values pass through unchanged.
		        if (py < -0.0002f) {
		        	py = -0.0045f;
		        } else if (py < 0.0f) {
		        	py = -0.002f;
		        }
		        
		        float scale = 1.0f;
				
		        int x_offset = (int) (scale * shadowFormat.getOffsetX());
		        int y_offset = (int) (scale * shadowFormat.getOffsetY());

		        // Shadow types 1 and 5 take other offsets: type 1 uses the alternate offsets and
		        // type 5 negates the normal ones.
		        if (flip) {
		        	type = shadowFormat.getType();
		        	switch (type) {
		        		case 1:
		        			x_offset = shadowFormat.getAltOffsetX();
		        			y_offset = shadowFormat.getAltOffsetY();
		        			break;
	                case 5:
	                	x_offset *= -1;
	                	y_offset *= -1;
	                	break;
		        	}
		        }
		        
		        // offsets are in EMU (914400 per inch)
		        m.setValues(new float[] { 
		        		sx,
		        		kx,
		        		x_offset * DisplayInfo.dpi / 914400.0F,
		        		ky,
		        		sy,
		        		y_offset * DisplayInfo.dpi / 914400.0F,
		        		px,
		        		py,
		        		1.0f });

		        // center
		        m.preTranslate(-centerX, -centerY);
		        // Moving to the center before the matrix and back after it applies the scale, skew
		        // and perspective about centerX and centerY.
		        m.postTranslate(centerX, centerY);
		        
		        Path shadowPath = new Path();

		        path.transform(m, shadowPath);
		        // The shadow is appended, not substituted, so the bounds cover the shape and its
		        // shadow.
		        path.addPath(shadowPath);
			}

			DefaultStyledDocument doc = TextDocumentUtils.getDocument(shape);
			if (doc != null) {
				// For text, the laid-out text area plus its margins is added, because text can
				// overflow the shape.
				Rectangle rect = shape.getTextboxRect().getRectangle(shape, renderBounds);
				
				TextFormat textFormat = shape.getTextFormat();
				float horMargins = textFormat.getMarginLeft() + textFormat.getMarginRight();
				float verMargins = textFormat.getMarginTop() + textFormat.getMarginBottom();
				
				// The space left for text is the text box minus its margins, converted to px.
				float docWidth = ShowUtils.dpToPx((float) rect.getWidth() - horMargins);
				float docHeight = ShowUtils.dpToPx((float) rect.getHeight() - verMargins);
				

				RootView root = new RootView(context);
				root.setDocument(doc, docWidth, docHeight, 1);
				root.getTextLayout();
				Insets margins = new Insets(textFormat.getMarginTop(), textFormat.getMarginLeft(),
						textFormat.getMarginBottom(), textFormat.getMarginRight());
				// The offsets place the laid-out text inside the box according to the anchor and
				// text direction.
				float[] offset = ShapeTextHelper.computeTextOffsets(root, margins, textFormat.getAnchor(), docWidth,
						docHeight, textFormat.getTextDirection());

				
				float left = ShowUtils.dpToPx((float) rect.getX()) + offset[0];
				float top = ShowUtils.dpToPx((float) rect.getY()) + offset[1];
				// The rectangle spans the measured text plus the margins, starting at the anchored
				// position.
				float right = root.getTextWidth() + ShowUtils.dpToPx(horMargins) + left;
				float bottom = top + (root.getTextHeight() + ShowUtils.dpToPx(verMargins));
				
				path.addRect(left, top, right, bottom, Path.Direction.CW);
				
			}

			float rotation = (float) shape.getRotation();
	
			// Shape rotation and text rotation (in quarter turns, times 90 degrees) are applied
			// about the same pivot, but only when the shape itself is rotated.
			if (rotation != 0) {
				Matrix m = new Matrix();
				float angle = rotation;
				m.setRotate(angle, pivotX, pivotY);
	
				double textAngle = shape.getTextFormat().getTextRotation() * 90.0;
				angle = (float) textAngle;
				m.postRotate(angle, pivotX, pivotY);
	
				path.transform(m);
			}
			
			Rectangle  bRect = new  Rectangle();
			RectF pathBounds = new RectF();
			path.computeBounds(pathBounds, true);
			bRect.setRect(pathBounds.left, pathBounds.top, pathBounds.width(),
					pathBounds.height());
			
			// The path bounds are converted back to dp and truncated to ints.
			tempRect.x = (int) ShowUtils.pxToDp((float) bRect.getMinX());
			tempRect.y = (int) ShowUtils.pxToDp((float) bRect.getMinY());
			tempRect.width = (int) ShowUtils.pxToDp((float) bRect.getWidth());
			tempRect.height = (int) ShowUtils.pxToDp((float) bRect.getHeight());
		
			// The result is never narrower or shorter than the line-expanded model bounds.
			if (renderBounds.width > tempRect.width) {
				tempRect.width = renderBounds.width;
			}
			
			if (renderBounds.height > tempRect.height) {
				tempRect.height = renderBounds.height;
			}
		}
		
		// With no path this is an empty rectangle at 0,0, not null.
		return tempRect;
	}
}
