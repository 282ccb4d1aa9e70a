/*
 * Maps a ReflectionFormat onto a reflection effect, one getter per attribute. Twelve of the
 * getters return null when the format holds one particular value, mostly zero, and otherwise wrap
 * the raw value in a new simple-type object. The public reflectionFormat field must be assigned
 * before any getter runs, because none of them checks it for null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

public class DrawingMLExportCTReflectionEffect extends DrawingMLCTReflectionEffect {
	public ReflectionFormat reflectionFormat = null;
	public IShape shape = null;
	protected DrawingMLExportContext context=null;
	public DrawingMLExportCTReflectionEffect(DrawingMLExportContext context) {
		this.context = context;
	}
	
	

	

	@Override
	public final DrawingMLSTPositiveCoordinate getBlurRad() {
		// A blur radius of 0 yields null; any other value is copied as is, so 40000 becomes a
		// coordinate of 40000.
		long blurRad = reflectionFormat.getBlurRadius();
		
		DrawingMLSTPositiveCoordinate coordinate = null;
		if (blurRad != 0) {
			coordinate = new DrawingMLSTPositiveCoordinate();
			coordinate.value = blurRad;
		}
		
		return coordinate;
	}
	
	@Override
	public final DrawingMLSTPositiveFixedPercentage getStA() {
		// Other values reach fromString as their decimal text, so 50000 is parsed from the string
		// 50000.
		int stA = reflectionFormat.getStartAlpha();
		
		// 알파의 경우 100,000 이 값으로 전달시 null이 되어야 한다.
		return (stA == 100 * 1000) ? null : DrawingMLSTPositiveFixedPercentage.fromString(String.valueOf(stA));
	}
	
	@Override
	public final DrawingMLSTPositiveFixedPercentage getStPos() {
		// A start position of 0 returns null; any other value, such as 30000, is parsed from its
		// decimal text.
		int stPos = reflectionFormat.getStartPosition();

		return (stPos == 0) ? null : DrawingMLSTPositiveFixedPercentage.fromString(String.valueOf(stPos));
	}
	
	@Override
	public final DrawingMLSTPositiveFixedPercentage getEndA() {
		// Here it is an end alpha of 0, not 100000, that maps to null; other values are parsed
		// from their decimal text.
		int endA = reflectionFormat.getEndAlpha();

		return (endA == 0) ? null : DrawingMLSTPositiveFixedPercentage.fromString(String.valueOf(endA));
	}
	
	@Override
	public final DrawingMLSTPositiveFixedPercentage getEndPos() {
		// Any other end position, such as 90000, is passed to fromString as the text 90000.
		int endPos = reflectionFormat.getEndPosition();

		// EndPosition 이 100% 이면 null 을 반환한다.
		return (endPos == 100 * 1000) ? null : DrawingMLSTPositiveFixedPercentage.fromString(String.valueOf(endPos));
	}
	
	@Override
	public final DrawingMLSTPositiveCoordinate getDist() {
		// A distance of 0 gives null; other values are copied unscaled into a new coordinate.
		long dist = reflectionFormat.getDistance();
		
		DrawingMLSTPositiveCoordinate coordinate = null;
		if (dist != 0) {
			coordinate = new DrawingMLSTPositiveCoordinate();
			coordinate.value = dist;
		}
		
		return coordinate;
	}
	
	@Override
	public final DrawingMLSTPositiveFixedAngle getDir() {
		// A direction of 0 gives null; other values are boxed and passed unchanged to setRawValue.
		int dir = reflectionFormat.getDirection();
		
		DrawingMLSTPositiveFixedAngle angle = null;
		if (dir != 0) {
			angle = new DrawingMLSTPositiveFixedAngle();
			angle.setRawValue(Integer.valueOf(dir));
		}
		
		return angle;
	}
	
	@Override
	public final DrawingMLSTPositiveFixedAngle getFadeDir() {
		// Every other fade direction goes unchanged to setRawValue, so unlike getDir, a value of 0
		// is kept as an explicit angle.
		int fadeDir = reflectionFormat.getFadeDirection();

		// 90도에 해당하는 5400000 이면 null 을 반환한다.
		DrawingMLSTPositiveFixedAngle angle = null;
		if (fadeDir != 5400000) {
			angle = new DrawingMLSTPositiveFixedAngle();
			angle.setRawValue(Integer.valueOf(fadeDir));
		}

		return angle;
	}
	
	@Override
	public final DrawingMLSTPercentage getSx() {
		// A scale of 0 gives null; other rates, including negative ones, are copied unchanged.
		int scaleXRate = reflectionFormat.getScaleX();
		
		DrawingMLSTPercentage percentage = null;
		if (scaleXRate != 0) {
			percentage = new DrawingMLSTPercentage();
			percentage.value = scaleXRate;
		}
		
		return percentage;
	}
	
	@Override
	public final DrawingMLSTPercentage getSy() {
		// The vertical scale follows the same zero-to-null rule as getSx.
		int scaleYRate = reflectionFormat.getScaleY();
		
		DrawingMLSTPercentage percentage = null;
		if (scaleYRate != 0) {
			percentage = new DrawingMLSTPercentage();
			percentage.value = scaleYRate;
		}
		
		return percentage;
	}
	
	@Override
	public final DrawingMLSTFixedAngle getKx() {
		// A skew of 0 gives null; nonzero skews, negative ones included, go unchanged to
		// setRawValue on a fixed angle rather than a positive one.
		int kx = reflectionFormat.getSkewX();
		
		DrawingMLSTFixedAngle angle = null;
		if (kx != 0) {
			angle = new DrawingMLSTFixedAngle();
			angle.setRawValue(Integer.valueOf(kx));
		}
		
		return angle;
	}
	
	@Override
	public final DrawingMLSTFixedAngle getKy() {
		int ky = reflectionFormat.getSkewY();
		
		DrawingMLSTFixedAngle angle = null;
		if (ky != 0) {
			angle = new DrawingMLSTFixedAngle();
			angle.setRawValue(Integer.valueOf(ky));
		}
		
		return angle;
	}
	
	@Override
	public final String getAlgn() {
		// The alignment string is returned as it is, and a null alignment stays null.
		String algn = reflectionFormat.getAlignment();
		
		return (algn == null) ? null : algn;
	}
	
	@Override
	public final Boolean getRotWithShape() {
		// The flag is returned unchanged, with no default supplied here.
		return reflectionFormat.isRotateWithShape();
	}
}
