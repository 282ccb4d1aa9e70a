package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLPatternNames;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads one fill of EG_FillProperties (noFill, solidFill, gradFill, blipFill, pattFill, grpFill)
 * into a FillFormatContext; scheme colours take the context's theme colour when it has one.
 */
public class FillPropertiesTagHandler extends DrawingMLElementHandler {

    /** The fill kind grpFill gives (the group's fill). */
    public static final int GROUP_FILL_TYPE = 12;

    /** The element names of EG_FillProperties. */
    public static boolean isFillElement(String localName) {
        return localName.equals("noFill") || localName.equals("solidFill")
                || localName.equals("gradFill") || localName.equals("blipFill")
                || localName.equals("pattFill") || localName.equals("grpFill");
    }

    public final FillFormatContext fill = new FillFormatContext();
    /** The picture of a blipFill, or null. */
    public BlipFormatContext blip;
    private String kind;
    private boolean groupFill;
    private int patternIndex = -1;

    public FillPropertiesTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    public void start(String tagName, Attributes a) {
        kind = tagName.substring(tagName.indexOf(':') + 1);
        object = fill;
        if (kind.equals("noFill")) {
            fill.noFill = true;
        } else if (kind.equals("solidFill")) {
            fill.fillType = FillFormatContext.SOLID;
        } else if (kind.equals("gradFill")) {
            fill.fillType = FillFormatContext.GRADIENT;
            fill.gradClrs = new ArrayList<GradientColorElement>();
            String flip = a != null ? a.getValue("flip") : null;
            fill.flipMode = "x".equals(flip) ? 1 : "y".equals(flip) ? 2 : "xy".equals(flip) ? 3 : 0;
            fill.setRotateWithShape(booleanAttribute(a, "rotWithShape"));
        } else if (kind.equals("blipFill")) {
            fill.fillType = FillFormatContext.PICTURE;
        } else if (kind.equals("pattFill")) {
            String prst = a != null ? a.getValue("prst") : null;
            patternIndex = DrawingMLPatternNames.getPatternIndex(prst != null ? prst : "pct5");
        } else if (kind.equals("grpFill")) {
            groupFill = true;
        }
    }

    public DrawingMLElementHandler getNewHandler(String localName) {
        if (ColorChoiceHandler.isColorElement(localName) && kind.equals("solidFill")) {
            return new ColorChoiceHandler(getContext());
        }
        if (kind.equals("gradFill")) {
            return gradientChild(localName);
        }
        if (kind.equals("pattFill") && (localName.equals("fgClr") || localName.equals("bgClr"))) {
            return new ColorHolder(getContext());
        }
        if (kind.equals("blipFill")) {
            if (localName.equals("blip")) {
                return new BlipTagHandler(getContext());
            }
            if (localName.equals("tile")) {
                fill.fillType = FillFormatContext.TILED_PICTURE;
            } else if (localName.equals("stretch")) {
                fill.setScaled(true);
            }
        }
        return null;
    }

    private DrawingMLElementHandler gradientChild(String localName) {
        if (localName.equals("gsLst")) {
            return new DrawingMLElementHandler(getContext()) {
                public DrawingMLElementHandler getNewHandler(String name) {
                    return name.equals("gs") ? new ColorHolder(getContext()) : null;
                }

                public void notifyElementEnd(String name, DrawingMLElementHandler value) {
                    ColorHolder stop = (ColorHolder) value;
                    if (stop.color != null) {
                        fill.gradClrs.add(new GradientColorElement(stop.color, stop.position));
                    }
                }
            };
        }
        if (localName.equals("lin")) {
            return new DrawingMLElementHandler(getContext()) {
                public void start(String tagName, Attributes a) {
                    String ang = a.getValue("ang");
                    fill.gradientAngle = ang != null ? DrawingMLSTAngle.parse(ang).getDegrees() : 0;
                    Boolean scaled = booleanAttribute(a, "scaled");
                    if (scaled != null) {
                        fill.setScaled(scaled.booleanValue());
                    }
                }
            };
        }
        if (localName.equals("path")) {
            return new DrawingMLElementHandler(getContext()) {
                public void start(String tagName, Attributes a) {
                    String path = a.getValue("path");
                    fill.gradientPath = "circle".equals(path) ? GradientProperty.PATH_CIRCLE
                            : "rect".equals(path) ? GradientProperty.PATH_RECT
                            : GradientProperty.PATH_SHAPE;
                }

                public DrawingMLElementHandler getNewHandler(String name) {
                    if (name.equals("fillToRect")) {
                        return new DrawingMLElementHandler(getContext()) {
                            public void start(String tagName, Attributes a) {
                                fill.gradientFillToRect = relativeRect(a);
                            }
                        };
                    }
                    return null;
                }
            };
        }
        if (localName.equals("tileRect")) {
            return new DrawingMLElementHandler(getContext()) {
                public void start(String tagName, Attributes a) {
                    fill.tileRect = relativeRect(a);
                }
            };
        }
        return null;
    }

    /**
     * A fillToRect or tileRect: its l, t, r, b as fractions, kept as given (the exporter writes
     * them back the same way).
     */
    static RatioBounds relativeRect(Attributes a) {
        return new RatioBounds(fraction(a.getValue("l")), fraction(a.getValue("t")),
                fraction(a.getValue("r")), fraction(a.getValue("b")));
    }

    private static double fraction(String s) {
        return s != null ? DrawingMLSTPercentage.parse(s).getFraction() : 0;
    }

    public void notifyElementEnd(String localName, DrawingMLElementHandler value) {
        if (value instanceof ColorChoiceHandler) {
            fill.fillColor = color(getContext(), (DrawingMLEGColorChoice) value.getObject());
        } else if (value instanceof BlipTagHandler) {
            BlipTagHandler blip = (BlipTagHandler) value;
            if (blip.fillFormat != null) {
                fill.apply(blip.fillFormat);
            }
            this.blip = blip.blipFormat;
        } else if (localName.equals("fgClr")) {
            fill.fillColor = ((ColorHolder) value).color;
        } else if (localName.equals("bgClr")) {
            fill.secondColor = ((ColorHolder) value).color;
        }
    }

    /** The fill format read. */
    public final FillFormat getFillFormat() {
        if (groupFill) {
            FillFormat f = new FillFormat();
            f.setFilled(true);
            f.setType(GROUP_FILL_TYPE);
            return f;
        }
        if (patternIndex != -1) {
            FillFormat f = new FillFormat();
            f.setFilled(true);
            f.setType(FillFormat.PATTERN);
            f.setPatternIndex(patternIndex);
            if (fill.fillColor != null) {
                f.setColor(fill.fillColor);
            }
            if (fill.secondColor != null) {
                f.setBackColor(fill.secondColor);
            }
            return f;
        }
        return fill.toFillFormat();
    }

    /** The colour of a colour choice, a scheme colour taking its theme's colour. */
    public static MSOColor color(DrawingMLImportContext context, DrawingMLEGColorChoice choice) {
        MSOColor color = ColorConverter.convert(choice).getColor();
        if (context.theme == null || !color.isSchemeColor()) {
            return color;
        }
        ColorSchemeKey key = ColorSchemeKey.fromIndex(color.value);
        String slot = key == null ? null
                : key == ColorSchemeKey.bg1 ? "lt1" : key == ColorSchemeKey.tx1 ? "dk1"
                : key == ColorSchemeKey.bg2 ? "lt2" : key == ColorSchemeKey.tx2 ? "dk2" : key.name();
        Integer rgb = slot != null ? context.theme.getColor(slot) : null;
        if (rgb == null) {
            return color;
        }
        int v = rgb.intValue();
        DrawingMLMSOColor resolved = new DrawingMLMSOColor(MSOColor.TYPE_RGB,
                MSOColor.fromRGB(v >> 16 & 0xff, v >> 8 & 0xff, v & 0xff));
        if (color instanceof DrawingMLMSOColor) {
            for (IColorOperation op : ((DrawingMLMSOColor) color).getColorOperation().getOperationList()) {
                resolved.addOperation(op);
            }
        }
        return resolved;
    }

    /**
     * An element holding one colour (fgClr, bgClr, a gradient stop gs with its pos, a theme's
     * colour slot).
     */
    static class ColorHolder extends DrawingMLElementHandler {
        MSOColor color;
        double position;

        ColorHolder(DrawingMLImportContext context) {
            super(context);
        }

        public void start(String tagName, Attributes a) {
            String pos = a != null ? a.getValue("pos") : null;
            if (pos != null) {
                position = DrawingMLSTPercentage.parse(pos).getFraction();
            }
        }

        public DrawingMLElementHandler getNewHandler(String localName) {
            return ColorChoiceHandler.isColorElement(localName) ? new ColorChoiceHandler(getContext()) : null;
        }

        public void notifyElementEnd(String localName, DrawingMLElementHandler value) {
            color = color(getContext(), (DrawingMLEGColorChoice) value.getObject());
        }
    }
}
