/*
 * Draws one drawing-model shape onto a Canvas, which must be a PdfCanvas whenever a fill is drawn.
 * draw translates to the target rectangle and paints in a fixed order: shadow first, then fill,
 * picture and line under the shape's flip and rotation matrix, then text under its own rotation.
 * Fill, centre-line, outer and inner paths are built lazily in pixel space from the shape geometry
 * and cached in fields. The drawing steps return the paths they used to PathPool and clear those
 * fields, so the next step rebuilds them. setSize, called at the start of draw, clears the matrix
 * and the paths whenever the size changes.
 */
package com.lordedor.android.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.base.TFLog;
import com.tf.common.imageutil.CancelInfo;
import com.tf.common.util.PathPool;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.RelativeBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapePath;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.PictureFormatUtils;
import com.tf.drawing.util.ShapeTypes;
import com.tf.drawing.util.UnitUtils;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.util.PathConverter;
import com.tf.thinkdroid.drawing.view.ShapePaintFactory;
import com.tf.thinkdroid.drawing.view.ShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;
import com.tf.thinkdroid.drawing.view.TableShapeWriterContext;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class PdfCanvasShapeRenderer implements ShapeRenderer {

    /**
     * 이미지 생성 취소 정보
     */
    CancelInfo cancelInfo;

    /**
     * 모양 변형 시 변형 행렬
     */
    protected Matrix matrix;

    /**
     * The size the cached matrix was built for; getMatrix reuses the matrix only while a request
     * matches both values.
     */
    private float matrixScaleW = -1f;
    private float matrixScaleH = -1f;

    /**
     * 모델 좌표계에서의 모양 사각형의 폭과 높이 (정수)
     */
    protected int width = -1;
    /**
     * A width or height of -1 means not yet known, so getTwipWidthForPath and getTwipHeightForPath
     * compute them lazily; setSize overwrites them with the size passed to draw.
     */
    protected int height = -1;

    /**
     * When this is null, drawText draws nothing.
     */
    ShapeTextRenderer textRenderer;

    /**
     * 모양 채우기 경로
     */
    protected GeneralPath fillPath = null;

    /**
     * 모양 선라인의 중앙선 경로
     */
    protected GeneralPath linePath = null;

    /**
     * 모양 선라인의 외부선 경로
     */
    protected GeneralPath outPath = null;

    /**
     * 모양 선라인의 내부선 경로
     */
    protected GeneralPath inPath = null;

    /**
     * 모양 구조 모델
     */
    protected final IShape model;

    public PdfCanvasShapeRenderer(IShape model) {
        this.model = model;
    }

    /**
     * 모양의 안드로이드 경로를 만든다.
     */
    private Path createAndroidPath(int pathType, float w, float h) {
        // Builds the same geometry as createPath, but as an Android Path through
        // TableShapeWriterContext. The model rectangle of the current width and height is mapped
        // onto a w by h pixel rectangle. The result is not cached, so every call builds a new
        // path.
        IShape shape = model;
        int width = getTwipWidthForPath();
        int height = getTwipHeightForPath();
        Rectangle bounds = new Rectangle(0, 0, width, height);
        Rectangle2D.Float pixelBounds = new Rectangle2D.Float(0, 0, w, h);
        return TableShapeWriterContext.createPath(shape, pathType, bounds, pixelBounds);
    }

    /**
     * 주어진 종류의 모양 경로를 만든다. (0: 채우기, 1: 중앙선, 2: 외부선, 3: 내부선)
     */
    private GeneralPath createPath(int pathType, float w, float h) {
        // bounds is the shape's model-space rectangle and pixelBounds is the w by h target the
        // resulting path is expressed in.
        int width = getTwipWidthForPath();
        int height = getTwipHeightForPath();
        Rectangle bounds = new Rectangle(0, 0, width, height);
        Rectangle2D.Float pixelBounds = new Rectangle2D.Float(0, 0, w, h);
        IShape shape = model;
        GeneralPath path = null;

        // Shape types that use the default path, and shapes that are not AutoShapes, take their
        // geometry from DefaultShapePaths. Only an AutoShape with its own ShapePath uses that
        // path.
        if (ShapeTypes.usesDefaultPath(shape.getShapeType())) {
            path = DefaultShapePaths.createPath(pathType, (float) pixelBounds.getWidth(), (float) pixelBounds.getHeight());
        } else if (shape instanceof AutoShape) {
            AutoShape nShape = (AutoShape) shape;
            ShapePath cnp = nShape.getPath();

            if (cnp != null) {
                GeneralPath path2 = null;
                // A pathType outside 0 to 3 leaves path2 null, so the method returns null.
                switch (pathType) {
                case 0:
                    path2 = cnp.getFillPath(nShape, bounds);
                    break;
                case 1:
                    path2 = cnp.getLinePath(nShape, bounds);
                    break;
                case 2:
                    path2 = cnp.getOutlinePath(nShape, bounds);
                    break;
                case 3:
                    path2 = cnp.getInlinePath(nShape, bounds);
                    break;
                }
                if (path2 != null) {
                    // The coordinate space is set up over the model bounds, so transform maps
                    // path2 from model units into pixelBounds.
                    CoordinateSpace pxCoordinateSpace = new CoordinateSpace(bounds);

                    if (path2 != null) {
                        path = pxCoordinateSpace.transform(path2, pixelBounds);
                        if (path2 instanceof GeneralPath) {
                            // The model-space path2 goes back to PathPool once the pixel-space
                            // path has been obtained.
                            PathPool.release(path2);
                        }
                    }
                }
            } else {
                // An AutoShape without a ShapePath gets a plain rectangle over the pixel bounds,
                // whatever pathType was asked for.
                path = PathPool.obtain();
                path.moveTo(0, 0);
                path.lineTo((float) pixelBounds.getWidth(), 0);
                path.lineTo((float) pixelBounds.getWidth(), (float) pixelBounds.getHeight());
                path.lineTo(0, (float) pixelBounds.getHeight());
                path.closePath();
            }
        } else {
            path = DefaultShapePaths.createPath(pathType, (float) pixelBounds.getWidth(), (float) pixelBounds.getHeight());
        }
        return path;
    }

    /**
     * Runs only while width or height is still negative. RelativeBounds are resolved against the
     * model, and other bounds come from the coordinate space.
     */
    protected void calculateSizeForPath() {
        IShape model = this.model;
        Rectangle2D bounds = null;

        ShapeBounds shapeBounds = model.getBounds();
        if (shapeBounds instanceof RelativeBounds) {
            bounds = ((RelativeBounds) shapeBounds).calculateBounds(model);
        } else {
            bounds = model.getCoordinateSpace().getBounds();
        }
        // Truncates toward zero and clamps at zero, e.g. a width of 12.7 becomes 12 and a width of
        // -3 becomes 0.
        this.width = Math.max(0, (int) bounds.getWidth());
        this.height = Math.max(0, (int) bounds.getHeight());
    }

    /**
     * 모양에 텍스트를 그릴 수 있는지를 검사한다.
     */
    protected boolean canDisplayVirtualText(IShape shape) {
        // The result depends only on whether the shape type can hold text.
        boolean rv = false;
        if (ShapeTypes.canHaveText(shape.getShapeType())) {
            rv = true;
        }

        return rv;
    }
    
    @Override
    public void draw(Canvas canvas, Rect location) {
        // The location serves as both the model size and the pixel rectangle, drawn fully opaque.
        draw(canvas, location, new RectF(location), 1.0f);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, float alpha) {
        draw(canvas, bounds, new RectF(bounds), alpha);
    }

    @Override
    public void draw(Canvas canvas, Rect org, RectF ratio) {
        draw(canvas, org, ratio, 1f);
    }

    /**
     * original supplies the size passed to setSize, which also becomes the model size used to
     * build paths. ratio supplies the pixel rectangle that every path, matrix and drawable is
     * sized to.
     */
    public void draw(final Canvas canvas, Rect original, RectF ratio, float alpha) {
        final IShape shape = getModel();
        final int shapeType = shape.getShapeType();

        // Caches are cleared only when this size differs from the last one, so repeated draws at
        // one size reuse the matrix.
        setSize(original.width(), original.height());

        float width = ratio.width();
        float height = ratio.height();

        // Restoring to this count at the end undoes the translation and the text rotation
        // together.
        int save = canvas.save();
        canvas.translate(ratio.left, ratio.top);

        boolean shadowOk = shape.isShadowOK();
        boolean fillOk = shape.isFillOK();
        boolean lineOk = shape.isStrokeOK();

        final boolean isDrawingMetaObject = ShapeTypes.isPictureType(shapeType);
        // For picture shapes, fill and line also require the picture format to report them
        // visible.
        if (isDrawingMetaObject) {
            // 그려지는 것과 채워지는 것
            fillOk &= PictureFormatUtils.isFillVisible(shape);
            lineOk &= PictureFormatUtils.isLineVisible(shape);
        }

        // The shadow is drawn before the transform and the fill, so it lies beneath them.
        // drawShadow applies the shape matrix on its own.
        if (shadowOk) {
            drawShadow(canvas, shape, shape.getOuterShadowFormat(), width, height, alpha, isDrawingMetaObject);
        }

        //모양 채우기
        int save2 = canvas.save();
        // The identity matrix is not concatenated, which keeps unrotated, unflipped shapes on the
        // plain translation.
        Matrix m = getMatrix(width, height);

        if (!m.isIdentity()) {
            canvas.concat(m);
        }

        // A zero width or height skips the fill and the picture, but the line is still drawn.
        if ((width != 0f) && (height != 0f)) {
            if (fillOk) {
                drawFill(canvas, shape, shape.getFillFormat(), width, height);
            }
            if (isDrawingMetaObject) {
                BlipFormat pictureFormat = shape.getBlipFormat();
                // A picture failure is only logged, so the line and text still draw.
                try {
                    drawBlip(canvas, shape, pictureFormat, width, height);
                } catch (Exception e) {
                    TFLog.debug(TFLog.Category.DRAWING, e.getMessage());
                }
            }
        }

        //모양 선라인
        if (lineOk) {
            drawLine(canvas, shape, shape.getLineFormat(), width, height, alpha);
        }
        // The flip and rotation transform is undone before the text, which is rotated separately
        // below. Text is drawn only when the shape type can hold text and a client textbox is
        // present.
        canvas.restoreToCount(save2);

        // 모양 텍스트 그리기    
        if (ShapeTypes.canHaveText(shapeType) && shape.getClientTextbox() != null) {
            TextFormat textFormat = shape.getTextFormat();

            // 모양 회전과 글 회전 반영하기
            Matrix mr = new Matrix();
            // As in getMatrix, the rotation is negated when exactly one axis is flipped. Example:
            // rotation 30 with only a vertical flip becomes -30; with zero quarter rotations, the
            // 180 added for the vertical flip gives a text rotation of 150.
            float rot = (float) shape.getRotation();
            if (rot != 0 && shape.isFlipH() ^ shape.isFlipV()) {
                rot *= -1;
            }
            float textRotation = (float) (rot + 90 * textFormat.getQuarterRotations());

            if (shape.isFlipV()) {
                textRotation += 180;
            }
            // The text rotates about the centre of the pixel rectangle.
            mr.postRotate(textRotation, width * 0.5f, height * 0.5f);

            if (!mr.isIdentity()) {
                canvas.concat(mr);
            }

            // The width and height are truncated to whole pixels for the text renderer.
            drawText(canvas, shape, (int) width, (int) height);
        }

        canvas.restoreToCount(save);
    }
    
    /**
     * scaleW and scaleH are the pixel size of the shape. Nothing is drawn when no drawable exists
     * for the blip id.
     */
    protected void drawBlip(Canvas canvas, IShape shape, BlipFormat pictureFormat, final float scaleW, final float scaleH) {
        final int blipId = pictureFormat.getBlipId();
        Drawable drawable = DrawingImageManager.getDrawable(blipId, shape, null);
        
        {
            if (drawable != null) {
            	
            	float t = 0f;
            	float l = 0f;
            	float conputeW = scaleW;
            	float conputeH = scaleH;
            	
                // Glow widens the drawing area by the glow radius, scaled from bitmap size to
                // shape size. Example: bitmap height 120, radius 10 px, scaleH 200 gives oh = 200
                // / (120 - 20) * 10 = 20, so t = -20 and conputeH = 220. A drawable that is not a
                // BitmapDrawable gets no widening.
                if (shape.getGlowFormat().isEnabled()) {
                	
                	float ow = 0f;
                	float oh = 0f;
                	float offset = 0f;
                	Bitmap originalBitmap = null;
                	
                	if (drawable instanceof BitmapDrawable) {
                		originalBitmap = ((BitmapDrawable)drawable).getBitmap();
                	}
 
                    if (originalBitmap != null) {
                        int bmH = originalBitmap.getHeight();
                        offset = UnitUtils.toPixels(UnitUtils.fromEmu(shape.getGlowFormat().getRadius()));
                        oh = scaleH / ((float) bmH - 2 * offset);
                        oh *= offset;
                        int bmW = originalBitmap.getWidth();
                        ow = scaleW / (bmW - 2 * offset);
                        ow *= offset;
                    }
                    
                    // Without glow, t and l stay 0 and the computed size equals the shape size.
                    t = -1 * oh;
                    conputeH = scaleH + oh;
                    conputeW = scaleW + ow;
                    l = -1 * ow;
					
				}
                
                //blip도 비율사각형의 영향을 받기 위한 추가사항.
                RatioBounds ratioBounds = pictureFormat.getRatioBounds();
                final double left = ratioBounds.left;
                final double top = ratioBounds.top;
                final double right = ratioBounds.right;
                final double bottom = ratioBounds.bottom;
                
                // The ratio bounds crop the picture: the scale enlarges the kept fraction and the
                // translation shifts its left or top edge to the origin. Example: left 0.25, right
                // 0.75 and scaleW 200 give a scale of 2 and a shift of -50. A drawn x of 50 maps
                // to (50-50)*2=0 and x 150 maps to 200, so the middle half fills the width.
                final float rectScaleW = (float) (1 / (right - left));
                final float rectScaleH = (float) (1 / (bottom - top));
                                
                final float rectTranslateBackX = (float) -(left * scaleW); 
                final float rectTranslateBackY = (float) -(top * scaleH);
                
                final boolean isDrawingReflection = shape.getReflectionFormat().isEnabled();
                Bitmap reflectionBitmap = null;
                float offset = 0;
                float reflectionHeight = 0f;
                if (isDrawingReflection) {
                	ReflectionFormat reflectionFormat = shape.getReflectionFormat();
                    reflectionBitmap = DrawingImageManager.getReflectionImage(blipId, drawable, shape, null);
                    // The reflection gap is converted from EMU to pixels. The end position divided
                    // by 100000 is used below as a fraction of the shape height.
                    offset = UnitUtils.toPixels(UnitUtils.fromEmu(reflectionFormat.getDistance()));
                    reflectionHeight = (float)reflectionFormat.getEndPosition() / 100000;
                }
                
				// A cropped picture is drawn into a temporary bitmap of the computed size, copied
				// at the origin and then recycled. This branch does not draw the reflection.
				if (!ratioBounds.equals(RatioBounds.FULL)) {
					
					Bitmap temp = Bitmap.createBitmap((int) conputeW, (int) conputeH, Bitmap.Config.ARGB_8888);
					Canvas xCanvas = new Canvas(temp);

					xCanvas.clipRect(l, t, conputeW, conputeH + (reflectionHeight * scaleH) + offset);
					xCanvas.scale(rectScaleW, rectScaleH);
					xCanvas.translate(rectTranslateBackX, rectTranslateBackY);
					drawable.setBounds((int) l, (int) t, (int) conputeW, (int) conputeH);
					drawable.draw(xCanvas);
					canvas.drawBitmap(temp, 0, 0, null);
					temp.recycle();

				} else {
					// An uncropped picture is drawn straight onto the canvas between save and
					// restore.
					canvas.save();
					canvas.clipRect(l, t, conputeW, conputeH + (reflectionHeight * scaleH) + offset);
					canvas.scale(rectScaleW, rectScaleH);
					canvas.translate(rectTranslateBackX, rectTranslateBackY);
					// Bitmap drawables are drawn directly with the glow-adjusted bounds. Other
					// drawables are first rasterised into a bitmap of the shape size, which is
					// then stretched into place.
					if(drawable instanceof BitmapDrawable) {
						drawable.setBounds((int) l, (int) t, (int) conputeW, (int) conputeH);
						drawable.draw(canvas);
					} else {
						int w = (int) scaleW; 
						int h = (int) scaleH;
						Bitmap bitmapImage = null;
						try {
							bitmapImage = DrawingImageManager.createRatioBitmap(w, h, Bitmap.Config.ARGB_8888, cancelInfo);
							Canvas xcanvas = new Canvas(bitmapImage);
							drawable.setBounds(0, 0, bitmapImage.getWidth(), bitmapImage.getHeight());
							drawable.draw(xcanvas);
						} catch (Throwable t1) {
					    	TFLog.debug(TFLog.Category.DRAWING, t1.getMessage());
							if (bitmapImage != null) {
								bitmapImage.recycle();
								bitmapImage = null;
							}
						}
						TFLog.info(TFLog.Category.DRAWING, "DEFAULT DRAWING META IMAGE");
						if (bitmapImage != null) {
							canvas.drawBitmap(bitmapImage,null, new RectF(-l, t, scaleW+l, scaleH),null);
						}
					}
										
					if(isDrawingReflection){
						// The reflection sits below the shape after the gap. Example: scaleH 200,
						// a gap of 10 and an end position of 50000 (0.5) give a rectangle from y
						// 210 to y 300.
						canvas.drawBitmap(reflectionBitmap,null, new RectF(-l, scaleH+offset, scaleW+l, scaleH + (reflectionHeight*scaleH)),null);
					}
										
					canvas.restore();
				}
            }
        }
    }

    /**
     * The fill is drawn only when the format is filled and a paint could be built. The canvas is
     * cast to PdfCanvas, so any other Canvas throws a ClassCastException here.
     */
    protected void drawFill(Canvas canvas, IShape shape, FillFormat fill, final float scaleW, final float scaleH) {
        if (fill.isFilled()) {
            // The paint factory receives both the cached GeneralPath and a freshly built Android
            // path of the same fill.
            GeneralPath fillPath = getFillPath(scaleW, scaleH);
            Path anPath = createAndroidPath(0, scaleW, scaleH);
            if (anPath != null) {
                Paint p = ShapePaintFactory.createFillPaint(canvas, shape, fill, scaleW, scaleH, null, PaintPool.obtain(), fillPath, anPath);
                if (p != null) {
                    // Any fill type other than 0 sets the paint colour to white before filling.
                    int flip = fill.getFillType();
                    if (flip != 0) {
                        p.setColor(Color.WHITE);
                    }
                    Shader shader = p.getShader();

                    Bitmap bitmap = null;
                    // A bitmap is fetched only when the paint carries a BitmapShader. fillPath is
                    // told whether a bitmap follows, and the bitmap is then drawn with the
                    // shader's local matrix.
                    if (shader != null && shader instanceof BitmapShader) {
                        bitmap = DrawingImageManager.getBitmap(fill.getBlipId(), shape, cancelInfo);
                    }

                    ((PdfCanvas) canvas).fillPath(fillPath, p, bitmap != null);

                    if (bitmap != null) {
                        Matrix m = new Matrix();
                        shader.getLocalMatrix(m);
                        ((PdfCanvas) canvas).drawBitmap(bitmap, m, p);
                    }

                    // The paint goes back to PaintPool, and the fill path goes to PathPool with
                    // its field cleared, so the next user rebuilds it.
                    PaintPool.release(p);

                    // The instanceof test also guards against a null path.
                    if (fillPath instanceof GeneralPath) {
                        PathPool.release(fillPath);
                        this.fillPath = null;
                    }
                }
            }
        }
    }

    /**
     * Nothing is drawn unless the line format is stroked. All three line paths are built before
     * the line kind is checked.
     */
    protected void drawLine(Canvas canvas, IShape shape, LineFormat line, final float scaleW, final float scaleH, float alpha) {
        //모양 선라인
        if (line.isStroked()) {
            GeneralPath linePath = getLinePath(scaleW, scaleH);
            GeneralPath outPath = getOutlinePath(scaleW, scaleH);
            GeneralPath inPath = getInlinePath(scaleW, scaleH);

            // A compound line is drawn along both the outer and the inner path. PathMeasure on the
            // converted path tells whether the first contour is closed, and open paths are passed
            // as open to the compound renderer.
            if (line.isCompound()) {
                Paint linePaint = PaintPool.obtain();
                if (outPath != null) {
                    Path anDPath = PathConverter.toAndroidPath(outPath);
                    final PathMeasure pathMeasure = new PathMeasure(anDPath, false);
                    final boolean isClosed = pathMeasure.isClosed();
                    LineRenderer.drawCompoundLine(canvas, line, outPath, linePaint, !isClosed);
                }
                if (inPath != null) {
                    Path anDPath = PathConverter.toAndroidPath(inPath);
                    final PathMeasure pathMeasure = new PathMeasure(anDPath, false);
                    final boolean isClosed = pathMeasure.isClosed();
                    LineRenderer.drawCompoundLine(canvas, line, inPath, linePaint, !isClosed);
                }
                PaintPool.release(linePaint);
            } else if (linePath != null) {
                // A single line follows the centre path, with a stroke width derived from the line
                // width and alpha.
                Paint p = ShapePaintFactory.createLinePaint(canvas, shape, line, alpha, null, PaintPool.obtain());
                float sw = ShapePaintFactory.getStrokeWidth(line.getWidth(), alpha);
                LineRenderer.drawLine(canvas, p, line.getDashStyle(), linePath, sw);
                PaintPool.release(p);
            }

            // All three paths go back to PathPool and their fields are cleared; instanceof also
            // skips nulls.
            if (linePath instanceof GeneralPath) {
                PathPool.release(linePath);
                this.linePath = null;
            }
            if (outPath instanceof GeneralPath) {
                PathPool.release(outPath);
                this.outPath = null;
            }
            if (inPath instanceof GeneralPath) {
                PathPool.release(inPath);
                this.inPath = null;
            }
        }
    }

    /**
     * Draws nothing here.
     */
    protected void drawObjectVirtualText(Canvas canvas, IShape shape, int w, int h) {
    }

    /**
     * 모양의 그림자를 그린다.
     *
     * @param canvas 표면 그래픽스
     * @param shape 모양 구조 모델
     * @param shadow 모양 그림자서식
     * @param width 모양의 폭
     * @param height 모양의 높이
     * @param alpha 투명도
     * @param isDrawingMetaObject 그림 개체인지의 여부
     */
    protected void drawShadow(Canvas canvas, IShape shape, OuterShadowFormat shadow, final float width, final float height, final float alpha, boolean isDrawingMetaObject) {
        // A missing or disabled shadow draws nothing.
        if (shadow == null || !shadow.isEnabled()) {
            return;
        }

        // The same cached matrix as the fill is used, so the shadow follows the shape's flip and
        // rotation.
        Matrix matrix = getMatrix(width, height);

        // 모양을 채우는지의 여부
        boolean drawFill = false;
        // Picture shapes always pass a fill path to the shadow, even when they have no fill of
        // their own.
        if (isDrawingMetaObject) {
            drawFill = true;
        } else {
            if (shape.isFillOK() && shape.getFillFormat().isFilled()) {
                drawFill = true;
            }
        }

        // 선라인을 긋는지의 여부
        boolean shouldDrawLine = false;
        // Outline and inline paths are built only when the shape has a visible stroke.
        if (shape.isStrokeOK() && shape.getLineFormat().isStroked()) {
            shouldDrawLine = true;
        }

        GeneralPath fillPath = null;
        if (drawFill) {
            fillPath = getFillPath(width, height);
        }
        GeneralPath outPath = null;
        if (shouldDrawLine) {
            outPath = getOutlinePath(width, height);
        }
        GeneralPath inPath = null;
        if (shouldDrawLine) {
            inPath = getInlinePath(width, height);
        }

        double opacity = shadow.getOpacity();

        if (opacity > 0 && (fillPath != null || outPath != null || inPath != null)) {
            // Opacity becomes a 0 to 255 alpha, e.g. 0.4 gives 102. Nothing is drawn when opacity
            // is 0 or when no path exists.
            int alpha2 = (int) Math.round(opacity * 255);

            // 방사 그림자일 때는 두 번 그린다.
            RectF shadowRect = new RectF(0, 0, width, height);
            // The shape rectangle is mapped through the matrix to get the axis-aligned bounds of
            // the transformed shape. Example: 100x50 rotated 90 degrees about its centre maps to
            // left 25, top -25, width 50, height 100.
            matrix.mapRect(shadowRect);

            float x = shadowRect.left;
            float y = shadowRect.top;
            float realWidth = shadowRect.width();
            float realHeight = shadowRect.height();

            boolean doubleRadial = false;

            int type = shadow.getShadowType();
            // Types 1 and 5 get an extra pass with doubleRadial set before the normal pass; other
            // types get one pass.
            if (type == 1 || type == 5) {
                doubleRadial = true;
            }

            if (doubleRadial) {
                ShadowRenderer.drawShadow(canvas, shape, shadow, x, y, realWidth, realHeight, matrix, fillPath, outPath, inPath, (int) alpha2, doubleRadial, alpha, null);
            }
            ShadowRenderer.drawShadow(canvas, shape, shadow, x, y, realWidth, realHeight, matrix, fillPath, outPath, inPath, (int) alpha2, false, alpha, null);
        }

        // These paths are released even when nothing was drawn, so the fill and line steps build
        // their own.
        if (fillPath instanceof GeneralPath) {
            PathPool.release(fillPath);
            this.fillPath = null;
        }
        if (outPath instanceof GeneralPath) {
            PathPool.release(outPath);
            this.outPath = null;
        }
        if (inPath instanceof GeneralPath) {
            PathPool.release(inPath);
            this.inPath = null;
        }
    }

    /**
     * Delegates to the text renderer when one is set.
     */
    protected void drawText(Canvas canvas, IShape shape, int width, int height) {
        if (textRenderer != null) {
            textRenderer.drawText(canvas, shape, width, height);
        }
    }

    /**
     * 현재 크기의 모양 채우기 경로를 구한다.
     *
     * @param w 모양의 현재 폭
     * @param h 모양의 현재 높이
     * @return 모양 채우기 경로
     */
    protected GeneralPath getFillPath(float w, float h) {
        // w and h matter only when the path is built. A cached path is returned unchanged until
        // sizeChanged or a drawing step clears the field.
        if (this.fillPath == null) {
            this.fillPath = createPath(0, w, h);
        }

        return this.fillPath;
    }

    /**
     * 현재 크기의 선라인의 내부선 경로를 구한다.
     *
     * @param w 모양의 현재 폭
     * @param h 모양의 현재 높이
     * @return 모양 선라인의 내부선
     */
    protected GeneralPath getInlinePath(float w, float h) {

        // As with the fill path, the cached inline path ignores w and h until its field is
        // cleared.
        if (this.inPath == null) {
            this.inPath = createPath(3, w, h);
        }

        return this.inPath;
    }

    /**
     * 현재 크기의 선라인의 중앙선 경로를 구한다.
     *
     * @param w 모양의 현재 폭
     * @param h 모양의 현재 높이
     * @return 모양 선라인의 중앙선
     */
    protected GeneralPath getLinePath(float w, float h) {
        // Path type 1 is the centre line of the stroke; a cached path ignores w and h until it is
        // cleared.
        if (this.linePath == null) {
            linePath = createPath(1, w, h);
        }
        return linePath;
    }

    /**
     * 모양 변형 행렬을 구한다. Flip, Rotation이 있는 경우 이 변형 행렬이 결정이 된다.
     */
    protected Matrix getMatrix(final float scaleW, final float scaleH) {
        // Built again when sizeChanged clears the field or when scaleW or scaleH differ from the
        // size the cached matrix was built for.
        if (matrix == null || scaleW != matrixScaleW || scaleH != matrixScaleH) {
            IShape shape = this.model;
            Matrix newMatrix = new Matrix();
            boolean fh = shape.isFlipH();
            boolean fv = shape.isFlipV();
            double ro = shape.getRotation();

            // Without flips or rotation the matrix stays the identity, and draw skips
            // concatenating it.
            if (fh || fv || ro != 0) {
                float hW = scaleW * 0.5f;
                float hH = scaleH * 0.5f;
                float sx = fh ? -1f : 1f;
                float sy = fv ? -1f : 1f;
                float rx = (float) ro;

                // With exactly one flip, the rotation direction is reversed; with both flips, the
                // sign is kept.
                if (fh ^ fv) {
                    rx *= -1;
                }
                // Moving the centre to the origin, flipping, rotating and moving back makes the
                // transform pivot on the shape centre. Example: with scaleW 100 and a horizontal
                // flip, x 0 becomes -50, then 50, then 100.
                newMatrix.setTranslate(-hW, -hH);
                newMatrix.postScale(sx, sy);
                newMatrix.postRotate(rx);
                newMatrix.postTranslate(hW, hH);
            }

            matrix = newMatrix;
            matrixScaleW = scaleW;
            matrixScaleH = scaleH;
        }

        return matrix;
    }

    @Override
    public IShape getModel() {
        return model;
    }

    /**
     * 현재 크기의 선라인의 외부선 경로를 구한다.
     *
     * @param w 모양의 현재 폭
     * @param h 모양의 현재 높이
     * @return 모양 선라인의 외부선
     */
    protected GeneralPath getOutlinePath(float w, float h) {
        // Path type 2 is the outer edge of the stroke; a cached path ignores w and h until it is
        // cleared.
        if (this.outPath == null) {
            this.outPath = createPath(2, w, h);
        }
        return this.outPath;
    }

    /**
     * 모양 높이의 트위프를 구한다.
     */
    protected int getTwipHeightForPath() {
        // The height comes from the model bounds only while it is negative; once setSize has run,
        // the drawn height is used.
        if (this.height < 0) {
            this.calculateSizeForPath();
        }

        return this.height;
    }

    /**
     * 모양 너비의 트위프를 구한다.
     */
    protected int getTwipWidthForPath() {
        // The width comes from the model bounds only while it is negative; once setSize has run,
        // the drawn width is used.
        if (this.width < 0) {
            this.calculateSizeForPath();
        }

        return this.width;
    }

    /**
     * 취소 정보를 설정한다.
     *
     * @param cancelInfo 취소 정보
     */
    public void setCancelInfo(CancelInfo cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    public void setShapeTextRenderer(ShapeTextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }

    /**
     * 모양의 크기를 설정한다. 크기가 변경될 때에만 캐시를 무효화한다.
     *
     * @param width 모양의 폭
     * @param height 모양의 높이
     */
    @Override
    public void setSize(int width, int height) {
        // An unchanged size keeps the cached matrix and paths.
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;

            sizeChanged();
        }
    }

    protected void sizeChanged() {
        // Clearing these fields makes the next getMatrix and path getters rebuild them for the new
        // size.
        this.matrix = null;

        this.fillPath = null;
        this.linePath = null;
        this.outPath = null;
        this.inPath = null;
    }
}
