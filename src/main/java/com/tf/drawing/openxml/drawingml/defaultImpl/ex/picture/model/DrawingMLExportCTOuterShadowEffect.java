package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowAlignType;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * <a:effectLst> - Outer Shadow Effect
 * 
 */
public class DrawingMLExportCTOuterShadowEffect extends DrawingMLCTOuterShadowEffect {

	/**
	 * Every getter reads this field, so it must be assigned before any getter runs. Otherwise a
	 * NullPointerException is thrown.
	 */
	public OuterShadowFormat shadowFormat = null;
	
	/**
	 * Handed to the color choice unchanged. It may stay null.
	 */
	public IShape shape = null;
	
	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTOuterShadowEffect(DrawingMLExportContext context) {
		
		this.context = context;
	}
	
	/**
	 * 1. One of the EG_ColorChoice elements below must be specified as a
	 * choice. 2. Muftiple children of this simple type may be specified if
	 * there is not a specific a: color representation of the effect.
	 * 
	 * Specifies the shadow effect color to be used, or a placeholder color for
	 * a physical color added during rendering. This is the physical color that
	 * the lighting calculations are based on, which can change depending on the
	 * theme or the environment. This can also allow the user to specify a less
	 * precise fixed color that is interpreted differently. The compositing mode
	 * is important to not loose the shape (like a picture) and not to set all
	 * the pixels to that color. So the compositing mode must be reconsidered
	 * when using this function.
	 * 
	 * @return the color choice.
	 */
	@Override
	public final DrawingMLEGColorChoice getColorChoice() {
		
		// A new color choice is built on each call, sharing this export context.
		DrawingMLExportEGColorChoice egColorChoice = this.context.factory.createEGColorChoice(context);
		
		// Always a copy (the constructor keeps a DrawingMLMSOColor's theme colour and
		// operations), so the alpha operation below never lands on the format's own colour.
		DrawingMLMSOColor color = new DrawingMLMSOColor(this.shadowFormat.getColor());
		
		// An opacity of exactly 1 writes no alpha operation. Any other value, 0 included, adds one
		// with the opacity narrowed to float, e.g. 0.4 gives alpha(0.4f).
		if (this.shadowFormat.getOpacity() != 1) {
			
			// Add the alpha value to color.
			color.addOperation(ColorOperations.alpha((float)this.shadowFormat.getOpacity()));	
		}
		
    	egColorChoice.setColor(color);
    	
    	egColorChoice.setShape(shape);
    	
		return egColorChoice;
	}

	

	/**
	 * Blur Radius
	 * 
	 * Specifies how blurry the edges of the shadow should be.
	 *
	 * @return the blur radius, or null when there is no blur.
	 */
	@Override
	public final DrawingMLSTPositiveCoordinate getBlurRad() {
		
		// A zero blur returns null, so no blur radius is written at all.
		long blur_radius = this.shadowFormat.getBlurRadius();
		
		if (blur_radius == 0) {
			
			return null;
		}
		
		DrawingMLSTPositiveCoordinate coordinate = new DrawingMLSTPositiveCoordinate();
		
		coordinate.value = blur_radius;
		
		return coordinate;
	}
	
	/**
	 * Distance
	 * 
	 * Specifies how far to offset the shadow, using the specified blur.
	 *
	 * @return the distance.
	 */
	@Override
	public final DrawingMLSTPositiveCoordinate getDist() {
		
		// The cast truncates toward zero, e.g. a distance of 12.9 is written as 12.
		double distance = this.shadowFormat.getDistance();
		
		DrawingMLSTPositiveCoordinate coordinate = new DrawingMLSTPositiveCoordinate();
		
		coordinate.value = (long)distance;
		
		return coordinate;
	}
	
	/**
	 * Direction
	 * 
	 * Specifies the direction to offset the shadow, in degrees.
	 *
	 * @return the direction.
	 */
	@Override
	public final DrawingMLSTPositiveFixedAngle getDir() {
		
		// The direction is passed on unconverted.
		double angle = this.shadowFormat.getDirection();
		
		DrawingMLSTPositiveFixedAngle drawingMLAngle = new DrawingMLSTPositiveFixedAngle();
		
		drawingMLAngle.setAngleValue(angle);
		
		return drawingMLAngle;
	}
	
	/**
	 * Horizontal Scaling Factor
	 * 
	 * Specifies the horizontal scaling factor of the shadow.
	 *
	 * @return the horizontal scaling factor.
	 */
	@Override
	public final DrawingMLSTPercentage getSx() {
		
		DrawingMLSTPercentage percentage = new DrawingMLSTPercentage();
		
		// The scale is narrowed to float before being stored as a percentage.
		percentage.setPercent((float)this.shadowFormat.getScaleX());
		
		return percentage;
	}
	
	/**
	 * Vertical Scaling Factor
	 * 
	 * Specifies the vertical scaling factor of the shadow.
	 *
	 * @return the vertical scaling factor.
	 */
	@Override
	public final DrawingMLSTPercentage getSy() {
		
		DrawingMLSTPercentage percentage = new DrawingMLSTPercentage();
		
		percentage.setPercent((float)this.shadowFormat.getScaleY());
		
		return percentage;
	}
	
	/**
	 * X Shear Angle
	 * 
	 * Specifies a shear along the x axis to apply to a shadows after scaling
	 * but before rotation.
	 *
	 * @return the fixed angle.
	 */
	@Override
	public final DrawingMLSTFixedAngle getKx() {
		
		DrawingMLSTFixedAngle angle = new DrawingMLSTFixedAngle();
		
		// The shear is taken as a slope and turned into an angle in degrees, e.g. a shear of 1.0
		// gives atan(1) * 180 / PI = 45, and 0 gives 0.
		angle.setAngleValue(Math.atan(this.shadowFormat.getShearX()) * 180/Math.PI);
		
		return angle;
	}
	
	/**
	 * Y Shear Angle
	 * 
	 * Specifies a shear along the y axis to apply to a shadows after scaling
	 * but before rotation.
	 *
	 * @return the fixed angle.
	 */
	@Override
	public final DrawingMLSTFixedAngle getKy() {
		
		DrawingMLSTFixedAngle angle = new DrawingMLSTFixedAngle();
		
		// Same slope-to-degrees conversion as getKx, applied to the vertical shear.
		angle.setAngleValue(Math.atan(this.shadowFormat.getShearY()) * 180/Math.PI);
		
		return angle;
	}
	
	/**
	 * Alignment
	 * 
	 * Specifies that the translated effect should be oriented relative to the
	 * specified point on the extent rectangle.
	 *
	 * @return the alignment.
	 */
	@Override
	public final String getAlgn() {
		
		// Stays null when the combined type matches none of the nine cases below, and null is then
		// returned.
		String algn = null;
		
		// The horizontal and vertical alignments are folded into one of the nine anchor points.
		ShadowAlignType type = ShadowAlignType.fromAlignment(this.shadowFormat.getHorizontalAlignment(), this.shadowFormat.getVerticalAlignment());
		
		if (type == ShadowAlignType.Left) {
			
			algn = "l";
		} else if (type == ShadowAlignType.Right) {
		
			algn = "r";
			
		} else if (type == ShadowAlignType.Top) {
			
			algn = "t";
			
		} else if (type == ShadowAlignType.Bottom) {
			
			algn = "b";
			
		} else if (type == ShadowAlignType.Center) {
			
			algn = "ctr";
			
		} else if (type == ShadowAlignType.TopLeft) {
			
			algn = "tl";
		
		} else if (type == ShadowAlignType.TopRight) {	
			
			algn = "tr";
		
		} else if (type == ShadowAlignType.BottomLeft) {
			
			algn = "bl";
			
		} else if (type == ShadowAlignType.BottomRight) {
			
			algn = "br";
		}
		
		return algn;
	}
	
	/**
	 * Rotate shadow with shape
	 * 
	 * Specifies that the shadow should be rotated with the shape when the shape
	 * is rotated, such that the shadow follows the shape.
	 *
	 * @return a boolean value.
	 */
	@Override
	public final Boolean getRotWithShape() {
		
		return this.shadowFormat.isRotateWithShape();
	}
}
