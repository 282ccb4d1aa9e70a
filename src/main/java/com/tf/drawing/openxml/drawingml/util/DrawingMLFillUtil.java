/*
 * Converts DrawingML fill model objects into the drawing layer's fill values. Relative rectangle
 * values are divided by 100000, so 100000 maps to 1, and become RatioBounds fractions; scRGB
 * colors become RgbColor. applyFillProperties reads a fill choice (none, solid, gradient or blip)
 * and writes the matching fields of a FillFormatContext, reusing toRatioBounds for rectangles and
 * toColorContext for every color.
 */
package com.tf.drawing.openxml.drawingml.util;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.color.operations.RgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;

import java.util.ArrayList;
import java.util.Iterator;

public final class DrawingMLFillUtil {
    /**
     * Treats right and bottom as insets from the far edges and turns them into edge positions, so
     * absent values keep the full extent of 1. Example: left 10000 and right 25000 give left 0.1
     * and right (100000 - 25000) / 100000 = 0.75.
     */
    public static RatioBounds toTileRatioBounds(DrawingMLCTRelativeRect r) {
        RatioBounds rb = new RatioBounds();
        rb.right = 1;
        rb.bottom = 1;

        if (r.getLeft() != null) {
            rb.left = (double) r.getLeft().value / 100000;
        }
        if (r.getTop() != null) {
            rb.top = (double) r.getTop().value / 100000;
        }
        if (r.getRight() != null) {
            rb.right = (100000.0 - (double) r.getRight().value) / 100000;
        }
        if (r.getBottom() != null) {
            rb.bottom = (100000.0 - (double) r.getBottom().value) / 100000;
        }

        return rb;
    }

    /**
     * Unlike toTileRatioBounds, this keeps all four values as plain ratios, so right 25000 gives
     * 0.25; absent ones keep the RatioBounds defaults.
     */
    public static RatioBounds toRatioBounds(DrawingMLCTRelativeRect r) {
        RatioBounds rb = new RatioBounds();
        if (r.getLeft() != null) {
            rb.left = (double) r.getLeft().value / 100000;
        }
        if (r.getTop() != null) {
            rb.top = (double) r.getTop().value / 100000;
        }
        if (r.getRight() != null) {
            rb.right = (double) r.getRight().value / 100000;
        }
        if (r.getBottom() != null) {
            rb.bottom = (double) r.getBottom().value / 100000;
        }

        return rb;
    }

    /**
     * Copies each present component as is; absent ones keep the RgbColor defaults.
     */
    public static RgbColor toRgbColor(DrawingMLCTScRgbColor src) {
        RgbColor c = new RgbColor();
        if (src.r != null) {
            c.red = src.r.getValue();
        }
        if (src.g != null) {
            c.green = src.g.getValue();
        }
        if (src.b != null) {
            c.blue = src.b.getValue();
        }

        return c;
    }
    
    /**
     * Fills in and returns the same context that was passed in, choosing the branch by the fill's
     * object type; an unmatched type leaves the context unchanged.
     */
    public static FillFormatContext applyFillProperties(DrawingMLEGFillProperties fill, FillFormatContext ffc) {
        Object obj = fill.getObject();
        
        // No fill only sets the flag and leaves fillType as it was.
        if (obj instanceof DrawingMLCTNoFillProperties) {
            //noFill
            ffc.noFill = true;
        } else if (obj instanceof DrawingMLCTSolidColorFillProperties) {
            //solidFill
            ffc.fillType = 0;
            ColorContext cc = toColorContext(((DrawingMLCTSolidColorFillProperties) obj).getColorChoice());
            ffc.fillColor = cc.getColor();
            // Divides the alpha by 255.0; for example, an alpha of 128 gives about 0.502.
            ffc.alpha = cc.getAlpha() / 255.0;
        } else if (obj instanceof DrawingMLCTGradientFillProperties) {
            //grdFill
            ffc.fillType = 10;

            DrawingMLCTGradientFillProperties grad = (DrawingMLCTGradientFillProperties) obj;

            ffc.setRotateWithShape(grad.getRotWithShape());
            ffc.flipMode = grad.getFlip();

            if (grad.getTileRect() != null) {
                ffc.tileRect = toRatioBounds(grad.getTileRect());
            }

            if (grad.getGsLst() != null) {
                // Stops are kept in list order, each pairing the converted RGB with its position
                // value; a gradient without a stop list leaves gradClrs untouched.
                Iterator<DrawingMLCTGradientStop> it = grad.getGsLst().iterateGradientStops();

                ArrayList<GradientColorElement> array = new ArrayList<GradientColorElement>();

                while (it.hasNext()) {
                    DrawingMLCTGradientStop stop = it.next();
                    ColorContext cc = toColorContext(stop
                            .getEGColorChoice());
                    
                    array.add(new GradientColorElement(cc.getRgb(), stop.getPos().value.getValue()));
                }

                ffc.gradClrs = array;
            }

            if (grad.getEGShadeProperties() != null) {
                DrawingMLEGShadeProperties shade = grad.getEGShadeProperties();
                // Only linear shading sets the angle and the scaled flag; path shading sets the
                // path and the fill-to rectangle instead.
                if (shade.getObject() instanceof DrawingMLCTLinearShadeProperties) {
                    DrawingMLCTLinearShadeProperties linearShade = (DrawingMLCTLinearShadeProperties) shade
                            .getObject();
                    if (linearShade.getAng() != null) {
                        ffc.gradientAngle = linearShade.getAng().getAngle().getDegrees();
                    }

                    if (linearShade.getScaled() != null) {
                        ffc.setScaled(linearShade.getScaled().booleanValue());
                    }
                } else if (shade.getObject() instanceof DrawingMLCTPathShadeProperties) {
                    DrawingMLCTPathShadeProperties pathShade = (DrawingMLCTPathShadeProperties) shade.getObject();

                    // -1 marks an unset path and leaves the existing gradientPath in place.
                    if (pathShade.getPath() != -1) {
                        ffc.gradientPath = pathShade.getPath();
                    }

                    if (pathShade.getFillToRect() != null) {
                        ffc.gradientFillToRect = toRatioBounds(pathShade
                                .getFillToRect());
                    }
                }
            }

        } else if (obj instanceof DrawingMLCTBlipFillProperties) {
            //blipFill
            DrawingMLCTBlipFillProperties blipFill = (DrawingMLCTBlipFillProperties) obj;
            // fillType is set to 3 only when a blip is present.
            if (blipFill.getBlip() != null) {
                ffc.fillType = 3;
                DrawingMLCTBlip blip = blipFill.getBlip();
                Iterator<DrawingMLCTBlipSequenceChoice> it = blip.iterateBlipSequenceChoices();
                while (it.hasNext()) {
                    DrawingMLCTBlipSequenceChoice choice = it.next();

                    Object choiceObject = choice.getObject();
                    // Every duotone choice in the sequence sets the flag and overwrites the
                    // colors, so a later duotone wins.
                    if (choiceObject instanceof DrawingMLCTDuotoneEffect) {
                        ffc.isDuotoneEffect = true;
                        DrawingMLCTDuotoneEffect duotoneEffect = (DrawingMLCTDuotoneEffect) choiceObject;
                        Iterator<DrawingMLEGColorChoice> itColorChoice = duotoneEffect.iterateEGColorChoices();
                        
                        int j = 0;
                        while (itColorChoice.hasNext()) {
                            DrawingMLEGColorChoice colorChoice = itColorChoice.next();
                            ColorContext cc = toColorContext(colorChoice);
                            // The first color becomes secondColor and each later one overwrites
                            // fillColor, so with two colors the second one is fillColor.
                            if (j == 0) {
                                ffc.secondColor = cc.getColor();
                            } else {
                                ffc.fillColor = cc.getColor();
                            }
                            j++;
                        }
                    }
                }
                
                // -1 means no resolved image, so the context's current imageIndex is kept.
                if (blip.getBlipIndex() != -1) {
                    ffc.imageIndex = blip.getBlipIndex();
                }
            }

            // Tile mode switches fillType to 2, replacing 3, and does so whether or not a blip was
            // present.
            if (blipFill.getEGFillModeProperties() != null) {
                if (blipFill.getEGFillModeProperties().getObject() instanceof DrawingMLCTTileInfoProperties) {
                    ffc.fillType = 2;
                }
            }
        }

        return ffc;
    }
    
    /**
     * Delegates to ColorConverter, so every color in this class is converted the same way.
     */
    public static ColorContext toColorContext(DrawingMLEGColorChoice choice) {
        return ColorConverter.convert(choice);
    }
}
