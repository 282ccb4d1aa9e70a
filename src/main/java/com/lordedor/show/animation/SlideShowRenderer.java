/*
 * Renders slide show frames onto a canvas. A frame is either a static slide image or, when the
 * slide's timing tree has a main sequence with children and animation is supported, an animated
 * frame. setSlide copies every slide shape into a shared static ShapeRange and feeds each shape's
 * normalized center, size, rotation, fill and flip into the animation engine. On each draw, the
 * engine output is written back into the copies or into cached-bitmap matrices. The slide bitmap
 * is redrawn only when something changed, and the result is copied into cachedBitmap, which later
 * frames and createThumbnail reuse.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lordedor.animation.ActorSet;
import com.lordedor.animation.AnimationActor;
import com.lordedor.animation.AnimationController;
import com.lordedor.animation.AnimationVariables;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.util.LocaleHelper;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideUtils;
import com.tf.thinkdroid.show.animation.AnimationSupport;
import com.tf.thinkdroid.show.view.SlideViewManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

public final class SlideShowRenderer {

	private AnimationController animationController = null;

	private final Context context;
	private Slide slide = null;
	private SlideBackgroundRenderer backgroundRenderer = null;
	private ShapeRenderer shapeRenderer = null;
	/**
	 * Static, so all renderer instances share one list of shape copies; setSlide clears and
	 * refills it in the same order as shapeList, so index i refers to the same shape in both.
	 */
	private static final ShapeRange shapes = new ShapeRange();

	/**
	 * slideBitmap holds the slide at the fitted scale, cachedBitmap is a copy of the last finished
	 * slide image, and backgroundBitmap holds the background plus the shapes before the cache
	 * limit at scale 1.0.
	 */
	private Bitmap slideBitmap = null,
			cachedBitmap = null,
    backgroundBitmap = null;

    private float scale = 1.0f;

	/**
	 * Offsets that center the fitted slide inside the view; fitToView computes them.
	 */
	private int offsetX = 0, offsetY = 0;
	private Rect displayRect = new Rect();

	private boolean animationEnabled = false;
	private AnimationTiming timingHelper = null;

	private List shapeList = null;
	private Paint paint = null;

	/**
	 * backgroundDrawn makes backgroundBitmap be filled only once until setSlide or fitToView
	 * resets it; justStarted makes the first animation frame after setSlide return 2; dirty forces
	 * a redraw after fitToView recreated the bitmaps.
	 */
	private boolean backgroundDrawn = false;
	private boolean justStarted = false;
	private boolean dirty = false;

    private static Bitmap createBitmap(int width, int height) {
        return ShowAndroidMemoryManager.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

	public SlideShowRenderer(Context context) {
		this.context = context;
		backgroundRenderer = new SlideBackgroundRenderer(context);
		shapeRenderer = new ShapeRenderer(context);
		timingHelper = new AnimationTiming();

		// Without engine support no controller exists, so setSlide never enables animation and
		// every frame takes the static path.
		if (AnimationSupport.isSupported()) {
			animationController = new AnimationController();
		}

		paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
	}

	/**
	 * Draws a slide.
	 */
	private void drawSlide(Canvas canvas, Slide slide, float scale) {
		// draw the background
		backgroundRenderer.drawBackground(canvas, slide, scale);

		// scale the canvas
		canvas.scale(scale, scale);
		// The background takes the scale as an argument and is drawn before the canvas is scaled;
		// the shapes are then drawn through the scaled canvas.
		List shapes = SlideUtils.listSlideShapes(slide, false);
		for (Object obj : shapes) {
			IShape shape = (IShape) obj;
			shapeRenderer.drawShape(canvas, slide, shape, null);
		}
	}

	/**
	 * Draws an animation frame.
	 *
	 * @return the root actor state of the animation.
	 */
	private int drawAnimationFrame(Canvas canvas) {
        // Stays 0 when there is no controller and becomes -1 when the controller has no actor;
        // otherwise it holds the root actor state.
        int actorState = 0;
        boolean anyShapeChanged = false, forceDraw = false;

		// Each frame starts from the last cached slide image; when none exists and fitToView has
		// just recreated the bitmaps, the slide is redrawn even if no shape changed.
		if (isBitmapValid(cachedBitmap)) {
            synchronized (cachedBitmap) {
                canvas.drawBitmap(cachedBitmap, offsetX, offsetY, paint);
            }
            // When a cached image exists, the first frame after setSlide only shows it and returns
            // 2 without reading the engine.
            if (justStarted) {
                justStarted = false;
                return 2;
            }
        } else if (dirty) {
            forceDraw = true;
        }

		// update shapes
        if (animationController != null) {
            AnimationController controller = animationController;
            if (controller.actor != null) {
                AnimationActor actor = controller.actor;
                actorState = actor.actorSet.GetRootActorState(actor.actorId);
            } else {
                actorState = -1;
            }
        }
		// Root state 4 skips all per-shape updates; any other state, including 0 and -1, reads the
		// engine output.
		boolean shouldUpdate = actorState != 4;

		if (shouldUpdate) {
			for (int i = 0; i < shapes.size(); i++) {
				IShape cachedShape = shapes.get(i),
				shape = (IShape) shapeList.get(i);

				if (cachedShape != null && shape != null && animationController != null) {
					AnimationVariables variables = animationController.variables;
					Dimension dimension = slide.doc.getPageSetup().getSlideSize();
					boolean changed;
					if (cachedShape != null && variables != null) {
						long shapeID = cachedShape.getShapeID();
						variables.beginOutput(shapeID);
						// Shapes that the engine reports as unchanged keep their copies as they
						// are and do not cause a redraw.
						if (!variables.engine.IsChanged(variables.variablesId, shapeID)) {
							changed = false;
						} else {
							cachedShape.setHidden(!variables.engine.IsVisible(variables.variablesId, true));
							double scaleX = variables.engine.GetScaleX(variables.variablesId, true);
							double scaleY = variables.engine.GetScaleY(variables.variablesId, true);
							double slideWidthPt = dimension.getWidth();
							double slideHeightPt = dimension.getHeight();
							// The engine keeps positions and sizes as fractions of the slide size,
							// so they are multiplied back into points; for example, x 0.5 on a 720
							// pt wide slide gives a center at 360.
							double centerX = variables.getX(true) * slideWidthPt;
							double centerY = variables.getY(true) * slideHeightPt;
							double width = variables.getWidth(true) * slideWidthPt;
							double height = variables.getHeight(true) * slideHeightPt;
							// a negative size means the shape is flipped
							if (width < 0.0) {
								// The flip is toggled relative to the value read with false, and
								// the size is then made positive for the bounds.
								cachedShape.setFlipH(!variables.engine.GetFlipH(variables.variablesId, false));
								width = Math.abs(width);
							}
							if (height < 0.0) {
								cachedShape.setFlipV(!variables.engine.GetFlipV(variables.variablesId, false));
								height = Math.abs(height);
							}
							// Bounds are built from the center; for example, center 360 and width
							// 200 give left 260.
							double left = centerX - width / 2.0;
							double top = centerY - height / 2.0;
							Rectangle bounds = new Rectangle();
							bounds.setRect(left, top, width, height);
							// A scale other than 1 grows the box around the same center; for
							// example, width 200 at scaleX 1.5 becomes 300 and left moves 50
							// further left.
							if (scaleX != 1.0 || scaleY != 1.0) {
								double scaledWidth = width * scaleX;
								double scaledHeight = height * scaleY;
								bounds.setRect(left - (scaledWidth - width) / 2.0, top - (scaledHeight - height) / 2.0,
										scaledWidth, scaledHeight);
							}
							cachedShape.setRotation(variables.engine.GetRotate(variables.variablesId, true));
							cachedShape.setBounds(new RectangularBounds(bounds));

							// apply the fill properties that changed
							FillFormat format = new FillFormat();
							boolean oldFillOn = variables.isFillOn(false);
							double oldOpacity = variables.getOpacity(false);
							int oldColor = (int) variables.getFillColor(false);
							boolean newFillOn = variables.isFillOn(true);
							double newOpacity = variables.getOpacity(true);
							int newColor = (int) variables.getFillColor(true);
							if (oldFillOn != newFillOn) {
								format.setFilled(newFillOn);
							}
							if (oldOpacity != newOpacity) {
								format.setOpacity(newOpacity);
							}
							if (oldColor != newColor) {
								// The packed value is ARGB: alpha in bits 24-31, red in 16-23,
								// green in 8-15 and blue in 0-7, the same layout setSlide packs.
								Color color = new Color(newColor >> 16 & 0xff, newColor >> 8 & 0xff, newColor & 0xff,
										newColor >> 24 & 0xff);
								format.setColor(new MSOColor(color));
							}
							cachedShape.setFillFormat(format);

							// Drawable shapes drop their cached bitmap so that they are drawn
							// again. The other shapes reuse their cached bitmap by moving it
							// through its matrix. A shape without a cached matrix or cached bounds
							// counts as unchanged.
							if (variables.engine.IsDrawable(variables.variablesId, shapeID)) {
								BitmapCache.invalidate(shapeID);
								variables.engine.FinishVariableOutput(variables.variablesId);
								changed = true;
							} else {
								Matrix matrix = BitmapCache.getMatrix(shapeID);
								if (matrix == null) {
									changed = false;
								} else {
									RectF bitmapBounds = BitmapCache.getBounds(shapeID);
									if (bitmapBounds == null) {
										changed = false;
									} else {
										// transform the cached shape bitmap from its old to its new bounds
										variables.beginOutput(shapeID);
										// Old and new geometry both go from slide fractions to
										// points to pixels and are rounded the same way, so the
										// move is measured between comparable values.
										float newX = Math.round(ShowUtils.dpToPx((float) (variables.getX(true) * dimension.getWidth())));
										float newY = Math.round(ShowUtils.dpToPx((float) (variables.getY(true) * dimension.getHeight())));
										float newWidth = Math.round(ShowUtils.dpToPx((float) (variables.getWidth(true) * dimension.getWidth())));
										float newHeight = Math.round(ShowUtils.dpToPx((float) (variables.getHeight(true) * dimension.getHeight())));
										float oldX = Math.round(ShowUtils.dpToPx((float) (variables.getX(false) * dimension.getWidth())));
										float oldY = Math.round(ShowUtils.dpToPx((float) (variables.getY(false) * dimension.getHeight())));
										float oldWidth = Math.round(ShowUtils.dpToPx((float) (variables.getWidth(false) * dimension.getWidth())));
										float oldHeight = Math.round(ShowUtils.dpToPx((float) (variables.getHeight(false) * dimension.getHeight())));
										// The bitmap scale is the ratio of new to old pixel size
										// times the engine scale; for example, width 100 to 150 at
										// scaleX 1 gives 1.5.
										float bitmapScaleX = (float) (scaleX * (newWidth / oldWidth));
										float bitmapScaleY = (float) (newHeight / oldHeight * scaleY);
										float boundsWidth = bitmapBounds.right - bitmapBounds.left;
										float boundsHeight = bitmapBounds.bottom - bitmapBounds.top;
										// The shift combines the move of the position with half
										// the size change, so the scaled bitmap stays centered;
										// for example, bounds width 100 at scale 1.5 with no move
										// gives dx -25.
										float dx = -(oldX - newX) + (boundsWidth - boundsWidth * bitmapScaleX) / 2.0F;
										float dy = -(oldY - newY) + (boundsHeight - boundsHeight * bitmapScaleY) / 2.0F;
										// The matrix is rebuilt from identity on each change: skew
										// first, then scale, then translation to the cached
										// bitmap's left and top.
										matrix.reset();
										double shearX = variables.engine.GetXShear(variables.variablesId, true);
										if (shearX != 0.0) {
											matrix.postSkew((float) shearX, 0.0F);
										}
										matrix.postScale(bitmapScaleX, bitmapScaleY);
										matrix.postTranslate(dx + bitmapBounds.left, bitmapBounds.top + dy);
										AnimationBitmap bitmap = BitmapCache.getAnimationBitmap(Long.valueOf(shapeID));
										if (bitmap != null) {
											// The engine returns ordinals of the effect enums,
											// which are used directly as indexes into values().
											int transition = variables.engine.GetEffectTransition(variables.variablesId, true);
											bitmap.transition = AnimationBitmap.AnimTransition.values()[transition];
											int filter = variables.engine.GetEffectFilter(variables.variablesId, true);
											bitmap.filter = AnimationBitmap.AnimFilter.values()[filter];
											bitmap.progress = variables.engine.GetEffectProgress(variables.variablesId, true);
											int presetClass = variables.engine.GetPresetClass(variables.variablesId, true);
											bitmap.presetClass = AnimationBitmap.AnimPresetClass.values()[presetClass];
										}
										variables.engine.FinishVariableOutput(variables.variablesId);
										changed = true;
									}
								}
							}
						}
					} else {
						changed = false;
					}
                    // A single changed shape is enough to redraw the whole slide bitmap below.
                    anyShapeChanged |= changed;
				}
			}
		}

		// The slide bitmap is rebuilt from backgroundBitmap and the remaining shapes, drawn to the
		// surface, and then copied into cachedBitmap so that frames without changes reuse it.
		if (anyShapeChanged || forceDraw) {
            if (isBitmapValid(slideBitmap)) {
                final Canvas tempCanvas = new Canvas(slideBitmap);
                final int count = tempCanvas.save();
    			tempCanvas.scale(scale, scale);

    			// render remaining shape icons to slide image & cached bitmap
    			drawRemainingShapes(tempCanvas);

    			tempCanvas.restoreToCount(count);
    			canvas.drawBitmap(slideBitmap, offsetX, offsetY, paint);

                setStaticImage(slideBitmap);
            }
            dirty = false;
		}

		return actorState;
	}

	private static boolean isBitmapValid(Bitmap bitmap) {
	    return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Recycling happens under the bitmap's monitor, the same one the draw and thumbnail paths hold
     * while reading a bitmap, so a bitmap is not recycled in the middle of such a use.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (bitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

	private void drawRemainingShapes(Canvas canvas) {
		// A cache limit of -1 means no shape is pinned, so every shape is drawn here from index 0;
		// with a limit k, shapes 0 to k-1 are already in backgroundBitmap and drawing starts at k.
		int limitIdx = BitmapCache.getCacheLimit();
		limitIdx = limitIdx == -1 ? 0 : limitIdx;

		// draw the cached shapes
		if (backgroundBitmap != null) {
            if (!backgroundDrawn) {
    			Canvas bCanvas = new Canvas(backgroundBitmap);
                drawCachedShapes(bCanvas);
                backgroundDrawn = true;
            }
			canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		}

		// draw the remaining shapes
		for (int i = limitIdx; i < shapes.size(); i++) {
			IShape shape = shapes.get(i);
			if (shape != null) {
                int type = shape.getShapeType();
                // Custom shape types always go through shapeRenderer. Other types first try the
                // background renderer's shape path and fall back to shapeRenderer when that
                // reports failure.
                if (DrawingUtils2.isCustomShapeType(type)) {
                    shapeRenderer.drawShape(canvas, slide, shape, null);
                } else {
                    boolean success = backgroundRenderer.drawShapeBackground(canvas, shape);
                    if (!success) {
                        shapeRenderer.drawShape(canvas, slide, shape, null);
                    }
                }
			}
		}
	}

	private void drawCachedShapes(Canvas canvas) {
		if (backgroundBitmap == null) {
			return ;
		}

		// Drawn at scale 1.0 because backgroundBitmap has the unscaled slide size; the caller's
		// scaled canvas shrinks it when it is copied.
		backgroundRenderer.drawBackground(canvas, slide, 1.0f);
		int limitIdx = BitmapCache.getCacheLimit();
		// Reads the slide's own shapes, not the animated copies, so the cached part does not
		// follow engine output.
		List slideShapes = SlideUtils.listSlideShapes(slide, false);

		if (limitIdx != -1) {
			for (int i = 0; i < limitIdx; i++) {
				IShape shape = (IShape) slideShapes.get(i);
				shapeRenderer.drawShape(canvas, slide, shape, null);
			}
		}
	}

	/**
	 * tempRect is reused for thumbnail drawing; slideWidth and slideHeight are the fitted pixel
	 * size set by fitToView.
	 */
	private Rect tempRect = new Rect();
	private int slideWidth = 0, slideHeight = 0;

	/**
	 * Draws a static frame without animation.
	 */
	private int drawSlideFrame(Canvas canvas) {
		// draw image from cached bitmap
        if (isBitmapValid(cachedBitmap)) {
            synchronized (cachedBitmap) {
                canvas.drawBitmap(cachedBitmap, offsetX, offsetY, paint);
            }
		} else {
            Slide currentSlide = slide;
            ShowActivity showActivity = (ShowActivity) context;
            Bitmap slideThumbnail = null;
            if (currentSlide != null) {
                SlideViewManager slideRenderer = showActivity.getSlideRenderer();
                int currentSlideIndex = currentSlide.getSlideIndex();
                // When the slide view manager already has content for this slide index, its
                // picture is played into a session bitmap at the fitted size instead of drawing
                // the shapes.
                if (slideRenderer.hasBitmap(currentSlideIndex)) {
                    slideThumbnail = showActivity.getSlideShowSession().obtainBitmap();
                    Picture picture = slideRenderer.getPicture(currentSlideIndex).getPicture();
                    if (picture != null) {
                        final Canvas tempCanvas = new Canvas(slideThumbnail);
                        tempRect.set(0, 0, slideWidth, slideHeight);
                        tempCanvas.drawPicture(picture, tempRect);
                    }
                }
            }

            // A thumbnail replaces slideBitmap and the old one is recycled; otherwise the slide is
            // drawn into the existing slideBitmap.
            if (slideThumbnail != null) {
                recycleBitmap(slideBitmap);
                slideBitmap = slideThumbnail;
            } else if (isBitmapValid(slideBitmap)){
                // draw the slide contents to a bitmap
                synchronized (slideBitmap) {
                    final Canvas tempCanvas = new Canvas(slideBitmap);
                    final int count = tempCanvas.save();
                    drawSlide(tempCanvas, currentSlide, scale);
                    tempCanvas.restoreToCount(count);
                }
            }

            if (canvas != null && isBitmapValid(slideBitmap)) {
                synchronized (slideBitmap) {
                    // draw image to the surface canvas
                    canvas.drawBitmap(slideBitmap, offsetX, offsetY, paint);
                    // Copying into cachedBitmap sends later calls into the first branch until
                    // fitToView or release recycles the cache.
                    setStaticImage(slideBitmap);
                }
            }
		}

		return 0;
	}

	/**
	 * Draws a frame to the canvas.
	 * @return the animation status of the frame.
	 */
	public final int draw(Canvas canvas) {
        // animationEnabled is decided in setSlide, so each slide stays on one path until the next
        // setSlide.
        return animationEnabled ? drawAnimationFrame(canvas) : drawSlideFrame(canvas);
	}

	/**
	 * Builds a standalone image of a slide in which each shape named under the first par node of
	 * its timing tree is hidden. Mode 0 draws the background and the shapes, 1 draws the
	 * background only, and 16 draws the shapes only; any other mode returns null. The builder is
	 * shared through timingHelper and is reset before returning.
	 */
	public final Bitmap renderSlideImage(Context context, Slide slide, int mode) {
		Bitmap bitmap = null;
		SlideImageBuilder builder = timingHelper.imageBuilder;
		SlideBackgroundRenderer backgroundRenderer = this.backgroundRenderer;
		ShapeRenderer shapeRenderer = this.shapeRenderer;
		float scaleFactor = scale;

		builder.slide = slide;
		builder.timing = builder.slide.getTiming();
		builder.animatedShapeIds = new Vector<>();
		if (builder.timing != null) {
			CTTimeNodeList list = builder.timing.getTimeNodeList();
			if (list != null) {
				// Only the first child node is examined, and only if it is named par.
				DocElement childNode = list.getChildNodes().isEmpty() ? null : list.getChildNodes().get(0);
				if (childNode != null && childNode.getName().equals("par")) {
					builder.collectAnimatedShapes(childNode);
				}
			}
		}

		// hide the animated shapes
		for (int i = 0; i < builder.animatedShapeIds.size(); i++) {
			IShape shape = builder.findShape(((Integer) builder.animatedShapeIds.get(i)).intValue());
			if (shape != null) {
				shape.setHidden(true);
			}
		}

		if (mode == 0) {
			// render slide image (general).
			bitmap = builder.createBitmap(scaleFactor);
			Canvas canvas = new Canvas(bitmap);
			builder.drawBackground(backgroundRenderer, scaleFactor, canvas);
			builder.drawShapes(backgroundRenderer, shapeRenderer, scaleFactor, canvas);
		} else if (mode == 1) {
			// render slide background image (background only).
			bitmap = builder.createBitmap(scaleFactor);
			Canvas canvas = new Canvas(bitmap);
			builder.drawBackground(backgroundRenderer, scaleFactor, canvas);
		} else if (mode == 16){
			// render slide shape image (shapes only).
			bitmap = builder.createBitmap(scaleFactor);
			Canvas canvas = new Canvas(bitmap);
			builder.drawShapes(backgroundRenderer, shapeRenderer, scaleFactor, canvas);
		}

		builder.reset();

		return bitmap;
	}

	/**
	 * Disposes the engine objects first. It then clears the background renderer's slide and
	 * painter caches before BitmapCache.clearAll, drops the helpers and paint, and recycles all
	 * three bitmaps. scale returns to 1.0.
	 */
	public final void release() {
		if (animationController != null) {
			animationController.dispose();
			animationController = null;
		}

		if (this.backgroundRenderer != null) {
			SlideBackgroundRenderer backgroundRenderer = this.backgroundRenderer;
			backgroundRenderer.currentSlide = null;
			backgroundRenderer.cache = null;
			BackgroundFillPainter fillPainter = backgroundRenderer.fillPainter;
			fillPainter.source = null;
			fillPainter.cache = null;
			ShapeFillPainter shapePainter = backgroundRenderer.shapePainter;
			shapePainter.source = null;
			shapePainter.cache = null;
			BitmapCache.clearAll();
			this.backgroundRenderer = null;
		}

		if (shapeRenderer != null) {
			shapeRenderer = null;
		}

        recycleBitmap(slideBitmap);
        recycleBitmap(backgroundBitmap);
        recycleBitmap(cachedBitmap);

		if (paint != null) {
			paint = null;
		}

		scale = 1.0f;
	}

	/**
	 * The slide size is first divided by baseDensity. The scale is fitted along the longer slide
	 * side and falls back to the other side if the result overflows the view.
	 */
	public final void fitToView(int viewWidth, int viewHeight, int slideWidth,
			int slideHeight, float baseDensity) {
		backgroundDrawn = false;

		int realSlideWidth = (int)(slideWidth / baseDensity);
		int realSlideHeight = (int)(slideHeight / baseDensity);

		float scaleRatio = 0.0f;
		// For example, a 960x540 slide in an 800x600 view with baseDensity 1: the scale is
		// 800/960, about 0.833, and the height of 450 fits, so xGap is 0 and yOffset is 75.
		if (realSlideWidth >= realSlideHeight) {
			scaleRatio = (float) viewWidth / (float)realSlideWidth;
			float scaledSlideHeight = (float)realSlideHeight * scaleRatio;
			if (scaledSlideHeight > (float) viewHeight) {
				scaleRatio = (float) viewHeight / (float) realSlideHeight;
			}
		} else {
			scaleRatio = (float) viewHeight / (float) realSlideHeight;
			float scaledSlideWidth = (float)realSlideWidth * scaleRatio;
			if (scaledSlideWidth > (float) viewWidth) {
				scaleRatio = (float) viewWidth / (float) realSlideWidth;
			}
		}

		float xGap = (float)viewWidth - ((float)realSlideWidth * scaleRatio);
		float yGap = (float)viewHeight - ((float)realSlideHeight * scaleRatio);

		int xOffset = 0;
		int yOffset = 0;

		// Half of each leftover gap centers the slide; a gap of 0 or less leaves that offset at 0.
		if (yGap > 0) {
			yOffset = (int) (yGap / 2.0f);
		}

		if (xGap > 0) {
			xOffset = (int) (xGap / 2.0f);
		}

		this.offsetX = xOffset;
		this.offsetY = yOffset;

		this.slideWidth = (int) ((float) realSlideWidth * scaleRatio);
		this.slideHeight = (int) ((float) realSlideHeight * scaleRatio);

		this.displayRect.set(xOffset, yOffset, xOffset + this.slideWidth, yOffset + this.slideHeight);

		// if the factor has changed or there is no bitmap, recreate bitmap
		if (this.scale != scaleRatio || !isBitmapValid(slideBitmap)) {
			// Reached when the scale changed or no slide bitmap exists yet. The slide must already
			// be set, since its size decides the size of backgroundBitmap.
			this.scale = scaleRatio;
			// Marks the recreated, still empty bitmaps so that the next animation frame redraws
			// even without a cached image.
			dirty = true;
            recycleBitmap(cachedBitmap);
            recycleBitmap(slideBitmap);
            slideBitmap = createBitmap(this.slideWidth, this.slideHeight);

            recycleBitmap(backgroundBitmap);
            SlideBackgroundRenderer backRenderer = backgroundRenderer;
            // backgroundBitmap uses the unscaled slide size in pixels and RGB_565, so its size
            // does not depend on the fitted scale.
            Dimension dim = slide.doc.getPageSetup().getSlideSize(1.0F);
            backgroundBitmap = BitmapCache.createBitmap(
                    Math.round(ShowUtils.dpToPx((float)dim.getWidth() * 1.0f)),
                    Math.round(ShowUtils.dpToPx((float)dim.getHeight() * 1.0f)),
                    Bitmap.Config.RGB_565);
        }
	}

	/**
	 * The shape id is not passed on; the actor set receives 0, and nothing happens unless
	 * animation is enabled and the actor id is nonzero.
	 */
	public final void handleClick(long shapeId) {
		if (animationEnabled && animationController != null) {
			AnimationActor actor = animationController.actor;
			if (actor.actorId != 0L) {
				actor.actorSet.OnClick(actor.actorId, 0L);
			}
		}
	}

	/**
	 * Recycles the previous cache first, then copies the given bitmap into a new ARGB_8888 bitmap
	 * of the same size; null just drops the cache.
	 */
	public final void setStaticImage(Bitmap bitmap) {
        recycleBitmap(cachedBitmap);

		if (bitmap != null) {
            cachedBitmap = createBitmap(bitmap.getWidth(), bitmap.getHeight());
            Canvas canvas = new Canvas(cachedBitmap);
            canvas.drawBitmap(bitmap, 0, 0, paint);
		} else {
            cachedBitmap = null;
        }
	}

	public final void setSlide(Slide slide) {
		// justStarted is cleared first and set last. A validation failure returns early and leaves
		// it false, so no start status is reported for that slide.
		justStarted = false;
		this.slide = slide;

		// check if we need animations
		SlideTiming timing = this.slide.getTiming();
		boolean needsAnimations = false,
				result = false;

		if (timing != null) {
			CTTimeNodeList commonBehavior = timing.getTimeNodeList();
			if (commonBehavior != null) {
				DocElement mainSequence = commonBehavior.getChildNodes().isEmpty() ? null : commonBehavior.getChildNodes().get(0);
				if (mainSequence != null) {
					if (mainSequence.getName().equals("par")) {
						DocElement seq = mainSequence.getChildNode("cTn");
						// Animation is needed only when the first time node is a par whose cTn has
						// a childTnLst.
						needsAnimations = (seq.getChildNode("childTnLst") != null);
					}
				}
			}
		}
		animationEnabled = needsAnimations && animationController != null;

		if (animationEnabled) {
			// setup the animation actor
			int userId = this.slide.slideId;
			Dimension dim = this.slide.doc.getPageSetup().getSlideSize();

			if (animationController != null) {
				AnimationController controller = animationController;
				// Each engine object is disposed and replaced only if one already exists; a null
				// one stays null.
				if (controller.actor != null) {
					controller.actor.dispose();
					controller.actor = null;
					controller.actor = new AnimationActor();
				}
				if (controller.variables != null) {
					controller.variables.dispose();
					controller.variables = null;
					controller.variables = new AnimationVariables();
				}
				if (controller.actorSet != null) {
					controller.actorSet.dispose();
					controller.actorSet = null;
					controller.actorSet = new ActorSet();
				}
			}
			shapes.clear();
			BitmapCache.clearAll();

			if (shapeList != null && !shapeList.isEmpty()) {
				shapeList.clear();
			}

			// validate the actor set
			if (animationController != null) {
				// If validation fails, animation is disabled and the method returns before any
				// shape is copied or any variable is fed in.
				AnimationValidator validator = new AnimationValidator(slide);
				result = validator.validate(animationController.actorSet);
				if (!result) {
					animationEnabled = false;
					return ;
				}
			}

			// extract shapes
			shapeList = SlideUtils.listSlideShapes(slide, false);
			for (int i = 0; i < shapeList.size(); i++) {
				IShape shape = (IShape) shapeList.get(i);
				// The copy keeps the original shape ID so that engine lookups and BitmapCache
				// entries by ID match the copy.
				IShape copiedShape = shape.copy();
				copiedShape.setShapeID(shape.getShapeID());
				shapes.add(copiedShape);

				// set variables
				if (animationController != null) {
					AnimationVariables variables = animationController.variables;
					if (shape != null) {
						long shapeID = shape.getShapeID();
						variables.engine.StartVariableInput(variables.variablesId, shapeID);
						boolean visible = !shape.isHidden();
						variables.engine.SetVisible(variables.variablesId, visible);
						// the bounds are taken without rotation
						double rotation = shape.getRotation();
						// Rotation is zeroed only while the bounds are read and is restored at the
						// end of this block.
						shape.setRotation(0.0);
						Rectangle bounds = shape.getBounds().getRectangle(shape);
						double slideWidthPt = dim.getWidth();
						double slideHeightPt = dim.getHeight();
						// Engine input is in slide fractions; for example, a 200x100 pt shape at
						// 100,50 on a 720x540 slide gives a center of about 0.278, 0.185 and a
						// size of about 0.278, 0.185.
						double centerX = (bounds.getX() + bounds.getWidth() / 2.0) / slideWidthPt;
						double centerY = (bounds.getY() + bounds.getHeight() / 2.0) / slideHeightPt;
						double width = bounds.getWidth() / slideWidthPt;
						double height = bounds.getHeight() / slideHeightPt;
						variables.engine.SetX(variables.variablesId, centerX);
						variables.engine.SetY(variables.variablesId, centerY);
						variables.engine.SetW(variables.variablesId, width);
						variables.engine.SetH(variables.variablesId, height);
						if (shape.isRotateOK()) {
							variables.engine.SetRotate(variables.variablesId, rotation);
						}
						FillFormat fillFormat = shape.getFillFormat();
						boolean fillOn = fillFormat.isFilled();
						variables.engine.SetFillOn(variables.variablesId, fillOn);
						fillFormat.getColor().toColor(shape).getRGB();
						// Packs the fill color as ARGB in a long, the layout drawAnimationFrame
						// unpacks.
						long fillColor = fillFormat.getColor().toColor(shape).getAlpha() << 24 | fillFormat.getColor().toColor(shape).getRed() << 16
								| fillFormat.getColor().toColor(shape).getGreen() << 8 | fillFormat.getColor().toColor(shape).getBlue();
						variables.engine.SetFillColor(variables.variablesId, fillColor);
						double opacity = fillFormat.getOpacity();
						variables.engine.SetStyleOpacity(variables.variablesId, opacity);
						boolean strokeOK = shape.isStrokeOK();
						variables.engine.SetStrokeOn(variables.variablesId, strokeOK);
						// Every shape starts at scale 1 with its current flips, which the
						// animation output is later compared against.
						variables.engine.SetScaleX(variables.variablesId, 1.0);
						variables.engine.SetScaleY(variables.variablesId, 1.0);
						boolean flipH = shape.isFlipH();
						variables.engine.SetFlipH(variables.variablesId, flipH);
						boolean flipV = shape.isFlipV();
						variables.engine.SetFlipV(variables.variablesId, flipV);
						variables.engine.FinishVariableInput(variables.variablesId);
						shape.setRotation(rotation);
					}
				}
			}

			// extract animation infos
			if (animationController != null) {
				AnimationController controller = animationController;
				// The actor first gets the variables factory and its actors, then is attached to
				// the variables, all with the slide id as user id; the first two steps run only
				// for a nonzero actor id.
				if (controller.actor != null && controller.variables != null && controller.actorSet != null) {
					AnimationActor actor = controller.actor;
					long variablesId = controller.variables.variablesId;
					if (actor.actorId != 0L) {
						actor.actorSet.SetVariableExternFactory(actor.actorId, variablesId, userId);
					}
					AnimationActor makingActor = controller.actor;
					long actorSetId = controller.actorSet.actorSetId;
					if (makingActor.actorId != 0L) {
						makingActor.actorSet.MakeActors(makingActor.actorId, actorSetId, userId);
					}
					AnimationActor attachingActor = controller.actor;
					long attachVariablesId = controller.variables.variablesId;
					attachingActor.actorSet.Attach(attachingActor.actorId, attachVariablesId, userId);
				}
			}


			// check candidate bmp shapes
			List shapes = SlideUtils.listSlideShapes(slide, false);
			final int shapeCount = shapes.size();
			int bmpLimitIdx = -1;
			// The index of the first pinned shape becomes the cache limit, or -1 when none is
			// pinned; drawCachedShapes and drawRemainingShapes split the shapes at it.
			for (int i = 0; i < shapeCount; i++) {
				IShape shape = (IShape) shapes.get(i);
				if (BitmapCache.isPinned(shape.getShapeID())) {
					bmpLimitIdx = i;
					break;
				}
			}
			BitmapCache.setCacheLimit(bmpLimitIdx);

			// prepare background cache
			try {
				// A failure while preparing the background is printed and does not stop the slide
				// from starting.
				backgroundRenderer.prepare(slide);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		backgroundDrawn = false;
		justStarted = true;
	}

	/**
	 * Starts the actor set at the current wall-clock time in seconds; it returns true whether or
	 * not animation is enabled.
	 */
	public final boolean startAnimation() {
		if (animationEnabled && animationController != null) {
			AnimationActor actor = animationController.actor;
			actor.actorSet.DoOnBeginAction(actor.actorId, System.currentTimeMillis() / 1000.0);
		}

		return true;
	}

	public final boolean isAnimationEnabled() {
		return animationEnabled;
	}

	/**
	 * Steps the actor set to the current wall-clock time in seconds, the same clock startAnimation
	 * uses; returns false without a controller or with actor id 0.
	 */
	public final boolean update() {
		boolean result = false;
		double actionTime = System.currentTimeMillis() / 1000.0;

		if (animationController != null) {
			AnimationActor actor = animationController.actor;
			if (actor.actorId != 0) {
				result = actor.actorSet.Update(actor.actorId, actionTime);
			}
		}

		return result;
	}

	/**
	 * Works from cachedBitmap only, so it returns null until a frame has been cached or after the
	 * cache is recycled.
	 */
	public final Bitmap createThumbnail() {
		Bitmap src = cachedBitmap;
		Bitmap thumbnail = null;

		if (isBitmapValid(src)) {
			synchronized (src) {
                thumbnail = ShowAndroidMemoryManager.createBitmap(src, 60, 2);
            }
		}

		return thumbnail;
	}

	public final float getScale() {
		return scale;
	}

	/**
	 * Creates a bitmap at the fitted slide size last computed by fitToView.
	 */
	public final Bitmap createSlideBitmap() {
		return ShowAndroidMemoryManager.createBitmap(slideWidth, slideHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Returns the same Rect instance each time; fitToView updates it in place.
	 */
	public final Rect getDisplayRect() {
		return displayRect;
	}
}
