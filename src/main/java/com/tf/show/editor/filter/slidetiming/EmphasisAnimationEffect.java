/*
 * Reads the timing data of an emphasis animation and turns it into the option values that an
 * AnimationInfo carries. fillOptions branches on the Emphasis value of the preset id and takes the
 * relevant child behavior (set, anim, animRot, animScale or animClr) from the childTnLst of the
 * common time node data. It writes the result into the inherited animationInfo as an effect
 * property, a preset or advanced subtype, or an advanced value. Missing elements fall back to
 * fixed defaults. Color effects are resolved against the animated shape on the slide through
 * applyShapeColor.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.common.font.FontManager;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateColorBehavior;
import com.tf.show.doc.anim.CTTLAnimateRotationBehavior;
import com.tf.show.doc.anim.CTTLAnimateScaleBehavior;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLPoint;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

/**
 * provides the attributes look for emphasis effects
 * 
 *
 */
public final class EmphasisAnimationEffect extends AnimationEffect{

    /**
     * Constructor
     * 
     * @param timeNodeData
     * @param slide
     */
    public EmphasisAnimationEffect(CTTLCommonTimeNodeData timeNodeData, Slide slide) {
        // Both arguments go straight to AnimationEffect, and this class adds no instance state of
        // its own.
        super(timeNodeData, slide);
    }
    /**
     * Every handled branch reads childTnLst without a null check, so the time node data must
     * contain one for any preset that reaches a case.
     */
    @Override
    protected final void fillOptions(){
        String value;

        // Emphasis values that have no case here leave animationInfo unchanged.
        switch (Emphasis.fromPreset(animationInfo.getPresetID())) {
            case Change_Font_Name:
                //use the default show font when the animation has no font name
                CTTimeNodeList childTimeNodeList = (CTTimeNodeList) timeNodeData.getChildNode("childTnLst");
                // Only the first set child is used to find the font name.
                CTTLSetBehavior set = (CTTLSetBehavior) childTimeNodeList.getChildNode("set");
                CTTLAnimVariant var = set.getTo();
                // A set with no to element leaves value null, which brings in the default font
                // below.
                value = var != null ? var.getStringValue().getValue() : null;
                if (value == null) {
                    value = FontManager.getDefaultFontNameForShow();
                }
                animationInfo.setEffectProperty(value);
                break;
                
            case Change_Font_Style:
                childTimeNodeList = (CTTimeNodeList) timeNodeData.getChildNode("childTnLst");
                // Every set child is examined because each set element contributes one style, and
                // several styles can be combined.
                List<?/*CTTLSetBehavior*/> setElems = childTimeNodeList.getChildNodes("set");
                LinkedList<String> ll = new LinkedList<String>();
                for (Object docElement : setElems) {
                    set = (CTTLSetBehavior) docElement;
                    var = set.getTo();
                    if (var != null) {
                        /* <to><strVal val="italic"></strVal></to> ... italic,bold,true */
                        String fontStyle = var.getStringValue().getValue().toLowerCase();
                        // The comparison uses the lowercased string, so BOLD or Italic also match.
                        // Any other value adds nothing, and a repeated value adds a repeated
                        // label.
                        if (fontStyle.equals("italic")) {
                            ll.add("Italic");
                        }
                        else if (fontStyle.equals("bold")) {
                            ll.add("Bold");
                        }
                        //underline: string
                        else if (fontStyle.equals("true")) {
                            ll.add("Underline");
                        }
                    }
                }
                // When nothing was recognised, for example because every to element is absent, the
                // list holds a single Bold entry.
                if (ll.size() == 0) {
                    //default style
                    ll.add("Bold");
                }
                animationInfo.setEffectProperty(ll);
                break;
  
            case Percent25_Percent50_Percent75_Percent100:
                DocElement set2 = timeNodeData.getChildNode("childTnLst").getChildNode("set");
                // A missing set child gives the Percent25 subtype and its value.
                if (set2 == null) {
                    animationInfo.setAdvancedSubtype(AnimationInfoSubType.Percent25);
                    animationInfo.setAdvancedValue(AnimationInfoSubType.Percent25.getValue());
                } else {
                    //<to><strVal val="0.5"></strVal></to> = Percent50(50)%
                    Double percent = 100.0 - Double.valueOf(((CTTLSetBehavior) set2).getTo().getStringValue().getValue()) * 100;
                    // The stored fraction is converted to its complement as a percentage. For
                    // example, 0.25 gives 100 - 25 = 75, and 0.125 gives 87.5.
                    if (percent == AnimationInfoSubType.Percent25.getValue()) {
                        animationInfo.setAdvancedSubtype(AnimationInfoSubType.Percent25);
                        animationInfo.setAdvancedValue(AnimationInfoSubType.Percent25.getValue());
                    } else if (percent == AnimationInfoSubType.Percent50.getValue()) {
                        animationInfo.setAdvancedSubtype(AnimationInfoSubType.Percent50);
                        animationInfo.setAdvancedValue(AnimationInfoSubType.Percent50.getValue());
                    } else if (percent == AnimationInfoSubType.Percent75.getValue()) {
                        animationInfo.setAdvancedSubtype(AnimationInfoSubType.Percent75);
                        animationInfo.setAdvancedValue(AnimationInfoSubType.Percent75.getValue());
                    } else if (percent == AnimationInfoSubType.Percent100.getValue()) {
                        animationInfo.setAdvancedSubtype(AnimationInfoSubType.Percent100);
                        animationInfo.setAdvancedValue(AnimationInfoSubType.Percent100.getValue());
                    } else {
                        // A percent that matches no subtype leaves the advanced subtype as it was
                        // and stores only the truncated percent, so 87.5 is stored as 87.
                        animationInfo.setAdvancedValue(percent.intValue());
                    }
                }
                break;
                
            case QuarterSpin_HalfSpin_FullSpin_TwoSpin:
                DocElement animRot = timeNodeData.getChildNode("childTnLst").getChildNode("animRot");
                // Without animRot the QuarterSpin preset subtype and value are used, and no
                // direction subtype is set.
                if (animRot == null) {
                    animationInfo.setPresetSubtype(AnimationInfoSubType.QuarterSpin);
                    animationInfo.setAdvancedValue(AnimationInfoSubType.QuarterSpin.getValue());
                } else {
                    //rotation is stored in 60000ths of a degree
                    Integer by = ((CTTLAnimateRotationBehavior) animRot).getBy().intValue()/60000;
                    // The sign of the angle selects the direction. For example, a getBy of
                    // -10800000 gives -180, so CounterClockwise is chosen and by becomes 180. A
                    // zero angle also takes the CounterClockwise branch.
                    if (by > 0) {
                        animationInfo.setAdvancedSubtype(AnimationInfoSubType.Clockwise);
                    } else {
                        animationInfo.setAdvancedSubtype(AnimationInfoSubType.CounterClockwise);
                        by = by * -1;
                    }
                    // An angle equal to none of the four subtype values leaves the preset subtype
                    // unchanged, but the advanced value still records the angle.
                    if (by == AnimationInfoSubType.QuarterSpin.getValue()) {
                        animationInfo.setPresetSubtype(AnimationInfoSubType.QuarterSpin);
                    } else if (by == AnimationInfoSubType.HalfSpin.getValue()) {
                        animationInfo.setPresetSubtype(AnimationInfoSubType.HalfSpin);
                    } else if (by == AnimationInfoSubType.FullSpin.getValue()) {
                        animationInfo.setPresetSubtype(AnimationInfoSubType.FullSpin);
                    } else if (by == AnimationInfoSubType.TwoSpin.getValue()) {
                        animationInfo.setPresetSubtype(AnimationInfoSubType.TwoSpin);
                    }

                    animationInfo.setAdvancedValue(by.intValue());
                }
                break;

            case Tiny_Small_Lager_Huge_NonAdvOption:
                // <p:to> is a ratio, converted to a percentage
                // for example, 0 => 0, 0.5 => 50, 1 => 100, 1.5 => 150, 2 => 200
                childTimeNodeList = (CTTimeNodeList) timeNodeData.getChildNode("childTnLst");
                // The -1 start value, a missing anim or to element, and a to value of 0 or less
                // all fail the > 0 test below and fall back to the Tiny value.
                Integer percentage = -1;
                CTTLAnimateBehavior anim = (CTTLAnimateBehavior) childTimeNodeList.getChildNode("anim");
                if (anim != null) {
                    String to = anim.getTo();
                    if (to != null) {
                        // The scaled value is truncated toward zero by the int cast.
                        percentage = (int) (Double.valueOf(to) * 100);
                    }
                }
                
                if (percentage > 0) {
                   animationInfo.setAdvancedValue(percentage);
                } else {
                   animationInfo.setAdvancedValue(AnimationInfoSubType.Tiny.getValue());
                }
                break;
                
            case Tiny_Small_Lager_Huge:
                DocElement animScale = timeNodeData.getChildNode("childTnLst").getChildNode("animScale");
                if (animScale == null) {
                    animationInfo.setAdvancedSubtype(AnimationInfoSubType.Both);
                    animationInfo.setAdvancedValue(AnimationInfoSubType.Tiny.getValue());
                } else {
                    CTTLPoint by = ((CTTLAnimateScaleBehavior) animScale).getBy();
                    // Each axis is divided by 100000 to give a ratio, so 150000 becomes 1.5 and is
                    // later reported as 150.
                    Double by_x = by.getX().permillicent() / 100000.0;
                    Double by_y = by.getY().permillicent() / 100000.0;
                    
                    // An axis at exactly 1.0 counts as unscaled. If both axes changed, the result
                    // is Both with the x value. If x is unchanged, the result is Vertical with the
                    // y value, which also covers both axes at 1.0 (Vertical, 100). Otherwise only
                    // x changed, and the result is Horizontal with the x value.
                    if (by_x != 1.0 && by_y != 1.0) {
                        animationInfo.setAdvancedSubtype(AnimationInfoSubType.Both);
                        animationInfo.setAdvancedValue((int) (by_x.doubleValue() * 100));
                    } else if (by_x == 1.0) {
                        animationInfo.setAdvancedSubtype(AnimationInfoSubType.Vertical);
                        animationInfo.setAdvancedValue((int) (by_y.doubleValue() * 100));
                    } else {
                        animationInfo.setAdvancedSubtype(AnimationInfoSubType.Horizontal);
                        animationInfo.setAdvancedValue((int) (by_x.doubleValue() * 100));
                    }
                }
                break;

            case Color_Chooser:
                // The Color_Chooser preset subtype is set whichever color source is found,
                // including when the default color is used.
                animationInfo.setPresetSubtype(AnimationInfoSubType.Color_Chooser);
                // An animClr child takes priority, and its to element holds the color as the
                // custom object of a CustomElement.
                DocElement animElem = timeNodeData.getChildNode("childTnLst").getChildNode("animClr");
                if (animElem != null) {
                    CustomElement var2 = ((CTTLAnimateColorBehavior) animElem).getTo();
                    if (var2 == null) {
                        animationInfo.setEffectProperty(DEFAULT_COLOR);
                    } else {
                        applyShapeColor((MSOColor)var2.custom);
                    }
                } else {
                    //fall back to a set behavior carrying the color
                    animElem = timeNodeData.getChildNode("childTnLst").getChildNode("set");
                    if (animElem != null) {
                        CTTLAnimVariant var3 = ((CTTLSetBehavior) animElem).getTo();
                        if (var3 == null) {
                            animationInfo.setEffectProperty(DEFAULT_COLOR);
                        } else {
                            // In the set fallback, the color comes from the variant's color value
                            // rather than from a CustomElement.
                            applyShapeColor((MSOColor)var3.getColorValue().custom);
                        }
                    } else {
                        animationInfo.setEffectProperty(DEFAULT_COLOR);
                    }
                }
                break;
        }
    }

    /**
     * Sets the effect color resolved against the animated shape, or the default color.
     * @param shapeColor
     */
    private void applyShapeColor(MSOColor shapeColor) {
        // The color is turned into a Color through toColor with the animated shape, so that shape
        // has to be found on this slide. A null color and a shape id that matches nothing both end
        // at DEFAULT_COLOR.
        if (shapeColor != null) {
            //animation has a color for a particular shape
        	ShapeContainer shapeContainer = slide.getShapeContainer();
        	IShape shape = null;
            // This is a linear scan over the slide's shapes, and the first shape whose id equals
            // animationInfo's shape id is used.
            for (int i=0; i<shapeContainer.getShapeCount(); i++) {
            	IShape candidate = shapeContainer.getShape(i);
                if(animationInfo.getShapeID() == candidate.getShapeID()) {
                    shape = candidate;
                    break;
                }
            }
            if (shape != null) {
                animationInfo.setEffectProperty(shapeColor.toColor(shape));
                // Returning here skips the default assignment below, which is reached only when
                // the color is null or no shape matched.
                return;
            }
        }

        //use default color
        animationInfo.setEffectProperty(DEFAULT_COLOR);
    }
    
    /**
     * This color, RGB 130, 10, 160, is stored as the effect property whenever no color can be read
     * or resolved to a shape.
     */
    public static final Color DEFAULT_COLOR = new Color(130, 10, 160);
}
