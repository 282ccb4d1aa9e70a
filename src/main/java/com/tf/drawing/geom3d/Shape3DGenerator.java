/*
 * Turns an auto shape's outline into contour paths for 3D extrusion. generate first rejects shapes
 * that are not auto shapes, have an unsupported type or lack a usable fill. It then builds the
 * shape's path in a rectangle at the origin, applies flips and flattens the path into ContourPath
 * objects. Each contour with a nonzero orientation has its cubic segments expanded to points and
 * may be reversed or given upper and lower solids by buildSolid. It then receives a region, an
 * extrusion depth and 3D bounds before it is appended to the caller's list. The mode field is read
 * for each contour, so it must be set before generate is called.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.AutoShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RelativeBounds;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapePath;
import com.tf.drawing.geom3d.collection.ByteArray;
import com.tf.drawing.geom3d.collection.FloatArray;
import com.tf.drawing.geom3d.collection.Region;
import com.tf.drawing.geom3d.model.ContourPath;
import com.tf.drawing.geom3d.model.Polygon;
import com.tf.drawing.geom3d.model.Vectors;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.drawing.util.RotationUtil;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Builds the contour paths of an auto shape for 3D rendering.
 */
public final class Shape3DGenerator {

	/** Shape instance that this engine handles */
	private IShape shape;

	/** Processing mode; 1 adds the flattened paths unchanged */
	public int mode;
	
		
	/**
	 * Constructor.
	 * @param shape Shape instance
	 */
	public Shape3DGenerator(IShape shape) {
		// The shape is fixed here and read by generate and its helpers.
		this.shape = shape;
		// Any value other than 1 runs the full processing of each contour. In mode 1 contours are
		// added, but generate still returns false, since only the processing branch sets the
		// result.
		mode = 0;
	}


	/**
	 * 図形のパスを分析して、輪郭パスを生成。
	 * @param contours 生成した輪郭パスを加えるリスト
	 * @return 分析結果
	 */
	public final boolean generate(List contours) {
					
		// A null list yields false before any work is done on the shape.
		if (contours == null) {
			return false;
		}
		
		if (!shape.isDefined(IShape.SHAPE_TYPE)
			|| !(shape instanceof AutoShape)) { // not auto shape
			return false;  
		}
		
		int shapeType = ShapeUtil.shapeType(shape);
		
		if (ShapeTypes.isSupported(shapeType) == false) { 
			return false;
		}
		
		boolean hasBackShape = true;
		
		boolean fillOK = shape.isFillOK();
		shape.isStrokeOK();

		boolean specialShape = DrawingUtils2.isSpecial(shapeType);
		
		// For special shape types the fill must also be explicitly filled. With a resolve parent
		// the fill format alone decides; otherwise a fill format must be defined on the shape
		// itself.
		if (specialShape) {
			fillOK = (shape.getResolveParent() != null ? shape.getFillFormat().isFilled()
					: shape.isDefined(IShape.FILL_FORMAT) && shape.getFillFormat().isFilled()) & fillOK;
			if (shape.getResolveParent() != null) {
				shape.getLineFormat().isStroked();
			} else if (shape.isDefined(IShape.LINE_FORMAT)) {
				shape.getLineFormat().isStroked();
			}
		}		
		
		// The fill is checked on the shape found by resolveOuterShape, so a shape whose fill type
		// defers to its group depends on the group's fill.
		if (!fillOK || !resolveOuterShape(shape).getFillFormat().isFilled()) {
			hasBackShape = false;
		}
		
		// Special shapes go on even without a back shape; all other shapes need one.
		if (!(specialShape || hasBackShape)) {
			return false;
		}
		
		boolean returnValue = false;
		
		try {
			
			IShape oShape = this.shape;
			ShapeBounds shapeBounds = oShape.getBounds();
			Rectangle2D rect2D;
			// Relative bounds are resolved against the shape; otherwise the coordinate space gives
			// the size. Only width and height are kept, truncated to int and clamped at zero. For
			// example, a width of 120.7 becomes 120 and a width of -3 becomes 0.
			if (shapeBounds instanceof RelativeBounds) {
				rect2D = ((RelativeBounds)shapeBounds).toRectangle2D(oShape);
			} else {
				rect2D = oShape.getCoordinateSpace().toRectangle2D();
			}
			int width = Math.max(0, (int)rect2D.getWidth());
			int height = Math.max(0, (int)rect2D.getHeight());
			Rectangle bounds = new Rectangle(0, 0, width, height);

			ShapePath shapePath = ((AutoShape)oShape).getPath();
			GeneralPath gp = null;
			if (shapePath != null) {				
				gp = shapePath.createPath(oShape, bounds);
			}
			
			// Flips are applied about the rectangle's centre, so the flipped path stays within the
			// same bounds.
			if (gp != null && (shape.isFlipH() || shape.isFlipV())) {
				gp.transform(RotationUtil.createFlipTransform(this.shape, bounds.getCenterX(), bounds.getCenterY()));
			}

			List objList = PathFlattener.flatten(gp);
			
			if (!(objList == null || objList.isEmpty())) {
				
				for (int k = 0, pathSize = objList.size(); k < pathSize; ++k) {
					
					ContourPath path = (ContourPath)objList.get(k);

					// Mode 1 skips the orientation check, curve expansion, solids and bounds.
					if (mode == 1) {
						contours.add(path);
					} else {
						
						// Orientation 0 skips the contour entirely; orientation 1 causes a
						// reversal further down.
						int orientation = GeometryUtil.orientation(path.xs, path.ys);
						if (orientation == 0) { 
							continue;
						}

						FloatArray xs = path.xs;
						FloatArray ys = path.ys;
						ByteArray types = path.types;
						
						int capacity = path.pointCount;
						// When the stored point count differs from the array size, the arrays are
						// rebuilt. Type 1 points are copied, type 2 points are dropped, and each
						// type 3 point starts a cubic segment that is replaced by sampled points.
						if (xs.size != capacity) {
							
							FloatArray nxs = new FloatArray(capacity);
							FloatArray nys = new FloatArray(capacity);
							ByteArray ntypes = new ByteArray(capacity);
					
							int cnt = xs.size;
							for (int i = 0; i < cnt; ++i) {
								
								int t = types.get(i);
								float x = xs.get(i);
								float y = ys.get(i);
								
								switch (t) {
								case 1: {
									nxs.add(x);
									nys.add(y);
									ntypes.add((byte) 1);	
									break;
								}

								case 2: {
									break;
								}

								// The cubic starts at the previous point, wrapping to the last
								// point when i is 0. This point and the next one are the control
								// points, and the point at i+2 is the end. A type 3 point without
								// two following points is dropped.
								case 3: {
									if ((i + 2) < cnt) {
										float x0 = i == 0 ? xs.get(cnt - 1) : xs.get(i - 1);
										float y0 = i == 0 ? ys.get(cnt - 1) : ys.get(i - 1);
										float x1 = xs.get(i + 1);
										float y1 = ys.get(i + 1);
										float x2 = xs.get(i + 2);
										float y2 = ys.get(i + 2);
										
										int steps = 16;
										float step = 1.0f / (float)steps;
										
										// These are the polynomial coefficients of the Bézier
										// curve, so ((a t + b) t + c) t + x0 gives a point on it.
										// At t = 1 the sum equals x2, so the segment ends exactly
										// on its end point.
										float ax = x2 + (-x0 + 3.0f * (x - x1));
										float ay = y2 + (-y0 + 3.0f * (y - y1));
										float bx = (x1 + (x0 - 2.0f * x)) * 3.0f;
										float by = (y1 + (y0 - 2.0f * y)) * 3.0f;
										float cx = 3.0f * (x - x0);
										float cy = (y - y0) * 3.0f;

										// Takes sixteen samples from t = 1/16 to t = 1; for
										// example, j = 8 gives t = 0.5. t = 0 is left out because
										// it would repeat the start point.
										for (int j = 1; j <= steps; ++j) {
											
											float t2 = j * step;
											nxs.add(((ax*t2 + bx)*t2 + cx)*t2 + x0);
											nys.add(t2*((ay*t2 + by)*t2 + cy) + y0);
											ntypes.add((byte) 3);
											
										} // for end
										
										// Skips the control point and end point that the samples
										// replace.
										i = i + 2;
									}
									
									break;
								}
								default: {
									// Any other type aborts the whole contour loop through the
									// outer catch. The result then reflects only the contours
									// already added.
									throw new IllegalArgumentException("Unknown type : " + t);
								}
								} // switch end
																
							} // end for
							
							path.xs = nxs;
							path.ys = nys;
							path.types = ntypes;
							
						}

						// Contours with orientation 1 are reversed in place; other nonzero
						// orientations keep their point order.
						if (orientation == 1) { 
							reverse(path);
						}
						
						boolean buildSolid = false;
						
						// Solids are built only when all three hold: a 3D format is defined, an
						// upper or lower extrusion exists, and the shape type is in the list
						// below. Every other type leaves is3D false.
						boolean has3DFormat = shape.isDefined(IShape.SHAPE_3D_FORMAT);
						if (has3DFormat) {

							boolean isExtruded = ShapeUtil.hasExtrusion(shape, true) 
								|| ShapeUtil.hasExtrusion(shape, false);
							
							boolean is3D = false;							
							if (isExtruded) {
								int hShapeId = ShapeUtil.shapeType(shape);
								switch (hShapeId) {
								case 0:
									is3D = false;
									break;
								case 1:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
								case 15:
								case 56:
								case 109:
								case 110:
								case 111:
								case 117:
								case 118:
								case 119:
								case 121:
								case 127:
								case 128:
								case 135:
								case 177:
								case 300:
								case 301:
								case 302:
								case 303:
								case 304:
								case 310:
								case 314:
								case 316:
								case 319:
								case 325:
								case 326:
								case 327:
									is3D = true;
									break;
								case 75:
									is3D = true;
									break;
								case 999:
									is3D = false;
									break;
								default:
									break;
								} // switch end
							}						
							if (is3D) {
								buildSolid = true;
							}	
						}
						
						int almostPlanarUpperZ = 0, almostPlanarLowerZ = 0;
						
						// The upper and lower solid sizes are read only if buildSolid succeeds.
						// They decide whether a region is made and add to the z extent.
						if (buildSolid && buildSolid(shape, path)) {
							almostPlanarUpperZ = (path.upperSolid == null) ? 0 : path.upperSolid.size;
							almostPlanarLowerZ = (path.lowerSolid == null) ? 0 : path.lowerSolid.size;
						}

						// A flat region is created when either solid is missing or empty, and it
						// is kept only when it has elements.
						if (almostPlanarUpperZ == 0 || almostPlanarLowerZ == 0) {
							FloatArray xArray = path.xs;
							FloatArray yArray = path.ys;
							Region region = CollectionRegistry.getInstance().createRegion(xArray, yArray);
							if (region.size > 0) {
								path.region = region; 
							}
						}
						
						Rectangle bound2D = bounds;
						int shapeId = ShapeUtil.shapeType(shape);
						// Some shape types use the path's own bounds instead of the origin
						// rectangle.
						if (DrawingUtils2.needsFullBounds(shapeId)) { 
							bound2D = gp.getBounds();
						}
						
						// The extrusion height goes to the unit converter as a string with emu as
						// the unit and is rounded. Its negation becomes the box's starting z.
						String extr = Long.toString(shape.getShape3DFormat().getExtrusionHeight());
						int extrHeight = Math.round(CSS2UnitValue.convert(extr, CSS2UnitValue.Unit.emu));
						
						int extrDepth = ShapeUtil.extrusionDepth(shape);
						
						// The z extent adds both solid sizes to the extrusion depth; for example,
						// 10 + 20 + 50 gives 80.
						int max = almostPlanarLowerZ + (almostPlanarUpperZ + extrDepth);
						ExtrusionBounds bounds3D = new ExtrusionBounds(bound2D.x, bound2D.y, -extrHeight, 
								bound2D.width, bound2D.height, max);
						
						path.depth = extrDepth;
						path.bounds = bounds3D;	
						
						contours.add(path);
						// The result becomes true once any processed contour is appended.
						returnValue = true;
					}
				} // end for
			}
		} catch (Exception e) {
			// An exception stops processing, but contours added so far stay in the list and the
			// result reached so far is returned.
			e.printStackTrace();
		} // try-catch end

		return returnValue;

	}
	/**
	 * 逆転
	 * @param path
	 */
	private static void reverse(ContourPath path) {
		// Swaps element i with element len-1-i in all three arrays, in place. For 5 points,
		// indices 0↔4 and 1↔3 swap and index 2 stays.
		FloatArray xs = path.xs;
		FloatArray ys = path.ys;
		ByteArray types = path.types;
		
		int len = xs.size;
		int half = len / 2;

		for (int i = 0; i < half; ++i) {
			
			float x = xs.get(i);
			xs.set(i, xs.get(len - 1 - i));
			xs.set(len - 1 - i, x);
			
			float y = ys.get(i); 
			ys.set(i, ys.get(len - 1 - i));
			ys.set(len - 1 - i, y);

			byte type = types.get(i);
			types.set(i, types.get(len - 1 - i));
			types.set(len - 1 - i, type);
		
		}
		
	}


	/**
	 * 指定した図形に対する外側の図形を戻す。
	 * @param shape　対象図形
	 * @return 外側の図形
	 */
	private IShape resolveOuterShape(IShape shape) {
		// Climbs the container chain while the fill type is 12 and the container is a group. It
		// returns the first shape where either test fails, which is the argument itself when it
		// fails at once.
		IShape resolveShape = shape;
		while (resolveShape.getFillFormat().getType() == 12
				&& resolveShape.getContainer() instanceof GroupShape) {
			resolveShape = (GroupShape)resolveShape.getContainer();
		}

		return resolveShape;
	}

	/**
	 * 指定した図形のDepthを計算する。
	 * 
	 * @param shape 対象図形
	 * @param contourPath 図形のパス
	 * @return build可否
	 */
	private boolean buildSolid(IShape shape, ContourPath contourPath) {
		
		try {
			// A null 3D format or any exception returns false. Otherwise the method returns true,
			// even when neither extrusion applies.
			Shape3DFormat shape3DFormat = shape.getShape3DFormat();
			if (shape3DFormat != null) {
				ExtrusionStrategy extrusionStrategy = new FormatCodeConverter();
				if (extrusionStrategy != null) {
					int defaultExtrudedHeight = ShapeUtil.extrusionDepth(shape);
	
					FloatArray xs = contourPath.xs;
					FloatArray ys = contourPath.ys;
					
					// Polygon into solids
					Polygon source = new Polygon();
					for (int i = 0, n = xs.size; i < n; ++i) {
						double x = xs.get(i);
						double y = ys.get(i);
						source.add(new Vectors(x, y, 0.0));
					}
					
					int upperSolidZ = 0;
					if (ShapeUtil.hasExtrusion(shape, true)) {
						long upperDepth = shape3DFormat.getUpperDepth();
						long upperAngle = shape3DFormat.getUpperAngle();
						// Depth and angle are converted through the unit converter as emu strings
						// and rounded.
						int upperDepthValue = Math.round(CSS2UnitValue.convert(Long.toString(upperDepth), CSS2UnitValue.Unit.emu));
						int upperAngleValue = Math.round(CSS2UnitValue.convert(Long.toString(upperAngle), CSS2UnitValue.Unit.emu));
						contourPath.upperSolid = extrusionStrategy.extrude(source, upperDepthValue, upperAngleValue, 
								upperAngleValue, true, false);
						// The upper angle value sets where the lower solid starts: at that value
						// plus the default extrusion depth. For example, an angle of 5 and a depth
						// of 30 give 35.
						upperSolidZ += upperAngleValue;
					}
					
					if (ShapeUtil.hasExtrusion(shape, false)) {
						long lowerDepth = shape3DFormat.getLowerDepth();
						long lowerAngle = shape3DFormat.getLowerAngle();
						int lowerDepthValue = Math.round(CSS2UnitValue.convert(Long.toString(lowerDepth), CSS2UnitValue.Unit.emu));
						int lowerAngleValue = Math.round(CSS2UnitValue.convert(Long.toString(lowerAngle), CSS2UnitValue.Unit.emu));
						contourPath.lowerSolid = extrusionStrategy.extrude(source, lowerDepthValue, lowerAngleValue, 
								upperSolidZ + defaultExtrudedHeight, false, true);
					}					
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
}
