/*
 * Turns one fill element into a DrawingMLEGFillProperties model and, on request, into a
 * FillFormat. start takes the element's local name as the kind and creates the matching model
 * object. getNewHandler hands out child handlers based on that model: solid colour, pattern
 * colours, gradient stops and shading, and blip with its stretch or tile mode. notifyElementEnd
 * stores what those handlers read. toFillFormat belongs after the element has ended. It builds
 * pattern fills directly from the preset name and two colours, and sends every other kind through
 * DrawingMLFillUtil before filling in theme RGB values.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLPatternNames;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.util.DrawingMLFillUtil;

import org.xml.sax.Attributes;

/**
 * Reads one fill element of EG_FillProperties (noFill, solidFill, gradFill, blipFill, pattFill,
 * grpFill) into its model and, through DrawingMLFillUtil, into a FillFormat.
 */
public class FillPropertiesHandler extends DrawingMLElementHandler {

    /** The element names of EG_FillProperties. */
    public static boolean isFillElement(String name) {
        return name.equals("noFill") || name.equals("solidFill") || name.equals("gradFill")
                || name.equals("blipFill") || name.equals("pattFill") || name.equals("grpFill");
    }

    private final DrawingMLEGFillProperties fill = new DrawingMLEGFillProperties();
    /**
     * Null until start runs, while getNewHandler and toFillFormat both call kind.equals, so start
     * must come first.
     */
    private String kind;
    /**
     * pattern, fgColor and bgColor are used only for pattFill.
     */
    private String pattern;
    private DrawingMLEGColorChoice fgColor;
    private DrawingMLEGColorChoice bgColor;
    /**
     * The fill-format context taken from the blip handler, applied in toFillFormat.
     */
    private FillFormatContext blipFill;

    public FillPropertiesHandler(DrawingMLImportContext context) {
        super(context);
        object = fill;
    }

    public void start(String tagName, Attributes a) {
        // Drops any prefix, so "a:gradFill" gives "gradFill"; a name with no colon gives indexOf
        // -1, which keeps the whole name.
        kind = tagName.substring(tagName.indexOf(':') + 1);
        if (kind.equals("noFill")) {
            fill.setObject(new DrawingMLCTNoFillProperties());
        } else if (kind.equals("grpFill")) {
            fill.setObject(new DrawingMLCTGroupFillProperties());
        } else if (kind.equals("solidFill")) {
            fill.setObject(new DrawingMLCTSolidColorFillProperties());
        } else if (kind.equals("gradFill")) {
            DrawingMLCTGradientFillProperties g = new DrawingMLCTGradientFillProperties();
            String flip = a != null ? a.getValue("flip") : null;
            // Maps x to 1, y to 2 and xy to 3; any other or absent flip gives -1.
            g.setFlip("x".equals(flip) ? 1 : "y".equals(flip) ? 2 : "xy".equals(flip) ? 3 : -1);
            Boolean rot = booleanAttribute(a, "rotWithShape");
            if (rot != null) {
                g.setRotWithShape(rot);
            }
            fill.setObject(g);
        } else if (kind.equals("blipFill")) {
            fill.setObject(new DrawingMLCTBlipFillProperties());
        } else if (kind.equals("pattFill")) {
            // pattFill sets no model object; its data lives in pattern, fgColor and bgColor
            // instead.
            pattern = a != null ? a.getValue("prst") : null;
        }
    }

    public DrawingMLElementHandler getNewHandler(final String name) {
        Object f = fill.getObject();
        // Colour children count here only for a solid fill.
        if (f instanceof DrawingMLCTSolidColorFillProperties && ColorChoiceHandler.isColorElement(name)) {
            return new ColorChoiceHandler(getContext());
        }
        if (kind.equals("pattFill") && (name.equals("fgClr") || name.equals("bgClr"))) {
            return new ColorHolderHandler(getContext(), name);
        }
        if (f instanceof DrawingMLCTGradientFillProperties) {
            final DrawingMLCTGradientFillProperties g = (DrawingMLCTGradientFillProperties) f;
            if (name.equals("gsLst")) {
                // A new list replaces any earlier one, so stops from a previous gsLst are dropped.
                g.setGsLst(new DrawingMLCTGradientStopList());
                return new DrawingMLElementHandler(getContext()) {
                    public DrawingMLElementHandler getNewHandler(String child) {
                        return child.equals("gs") ? new GradientStopHandler(getContext(), g.getGsLst()) : null;
                    }
                };
            }
            // lin and path each replace the gradient's shade properties, so the one read last
            // wins.
            if (name.equals("lin")) {
                return new DrawingMLElementHandler(getContext()) {
                    public void start(String tag, Attributes a) {
                        DrawingMLCTLinearShadeProperties lin = new DrawingMLCTLinearShadeProperties();
                        if (a.getValue("ang") != null) {
                            lin.setAng(DrawingMLSTPositiveFixedAngle.parse(a.getValue("ang")));
                        }
                        // Stores whatever booleanAttribute returns, including null.
                        lin.setScaled(booleanAttribute(a, "scaled"));
                        DrawingMLEGShadeProperties shade = new DrawingMLEGShadeProperties();
                        shade.setObject(lin);
                        g.setEGShadeProperties(shade);
                    }
                };
            }
            if (name.equals("path")) {
                // Created when the handler is handed out, so the fillToRect child can fill it
                // after start has attached it to the gradient.
                final DrawingMLCTPathShadeProperties path = new DrawingMLCTPathShadeProperties();
                return new DrawingMLElementHandler(getContext()) {
                    public void start(String tag, Attributes a) {
                        String p = a.getValue("path");
                        // Maps circle to 1, rect to 2 and shape to 3; anything else gives -1.
                        path.setPath("circle".equals(p) ? 1 : "rect".equals(p) ? 2 : "shape".equals(p) ? 3 : -1);
                        DrawingMLEGShadeProperties shade = new DrawingMLEGShadeProperties();
                        shade.setObject(path);
                        g.setEGShadeProperties(shade);
                    }

                    public DrawingMLElementHandler getNewHandler(String child) {
                        if (!child.equals("fillToRect")) {
                            return null;
                        }
                        return new DrawingMLElementHandler(getContext()) {
                            public void start(String tag, Attributes a) {
                                path.setFillToRect(relativeRect(a));
                            }
                        };
                    }
                };
            }
            if (name.equals("tileRect")) {
                return new DrawingMLElementHandler(getContext()) {
                    public void start(String tag, Attributes a) {
                        g.setTileRect(relativeRect(a));
                    }
                };
            }
        }
        if (f instanceof DrawingMLCTBlipFillProperties) {
            final DrawingMLCTBlipFillProperties b = (DrawingMLCTBlipFillProperties) f;
            if (name.equals("blip")) {
                return new BlipTagHandler(getContext());
            }
            if (name.equals("stretch") || name.equals("tile")) {
                return new DrawingMLElementHandler(getContext()) {
                    public void start(String tag, Attributes a) {
                        DrawingMLEGFillModeProperties mode = new DrawingMLEGFillModeProperties();
                        // The captured element name tells tile from stretch; a stretch records no
                        // attributes or children.
                        if (name.equals("tile")) {
                            // the tiling as written, which the exporter writes back
                            DrawingMLCTTileInfoProperties tile = new DrawingMLCTTileInfoProperties();
                            if (a.getValue("tx") != null) {
                                tile.setTx(DrawingMLSTCoordinate.parse(a.getValue("tx")));
                            }
                            if (a.getValue("ty") != null) {
                                tile.setTy(DrawingMLSTCoordinate.parse(a.getValue("ty")));
                            }
                            if (a.getValue("sx") != null) {
                                tile.setSx(DrawingMLSTPercentage.parse(a.getValue("sx")));
                            }
                            if (a.getValue("sy") != null) {
                                tile.setSy(DrawingMLSTPercentage.parse(a.getValue("sy")));
                            }
                            tile.setFlip(a.getValue("flip"));
                            tile.setAlgn(a.getValue("algn"));
                            mode.setObject(tile);
                        } else {
                            mode.setObject(new DrawingMLCTStretchInfoProperties());
                        }
                        b.setEGFillModeProperties(mode);
                    }
                };
            }
        }
        return null;
    }

    /**
     * Each edge is parsed only when present, so absent edges keep the rect's defaults.
     */
    private static DrawingMLCTRelativeRect relativeRect(Attributes a) {
        DrawingMLCTRelativeRect r = new DrawingMLCTRelativeRect();
        if (a.getValue("l") != null) {
            r.setLeft(DrawingMLSTPercentage.parse(a.getValue("l")));
        }
        if (a.getValue("t") != null) {
            r.setTop(DrawingMLSTPercentage.parse(a.getValue("t")));
        }
        if (a.getValue("r") != null) {
            r.setRight(DrawingMLSTPercentage.parse(a.getValue("r")));
        }
        if (a.getValue("b") != null) {
            r.setBottom(DrawingMLSTPercentage.parse(a.getValue("b")));
        }
        return r;
    }

    public void notifyElementEnd(String name, DrawingMLElementHandler value) {
        Object f = fill.getObject();
        // The solid colour goes to the solid-fill model. For holder colours, any name other than
        // fgClr goes to bgColor. The blip model is stored, and the blip handler's fill-format
        // context is kept for toFillFormat.
        if (f instanceof DrawingMLCTSolidColorFillProperties && value instanceof ColorChoiceHandler) {
            ((DrawingMLCTSolidColorFillProperties) f).setColorChoice((DrawingMLEGColorChoice) value.getObject());
        } else if (value instanceof ColorHolderHandler) {
            if (name.equals("fgClr")) {
                fgColor = ((ColorHolderHandler) value).color;
            } else {
                bgColor = ((ColorHolderHandler) value).color;
            }
        } else if (value instanceof BlipTagHandler) {
            BlipTagHandler blip = (BlipTagHandler) value;
            ((DrawingMLCTBlipFillProperties) f).setBlip(
                    (com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip) blip.getObject());
            blipFill = blip.fillFormat;
        }
    }

    /** The fill read, as a fill format; scheme colours resolved through the context's theme. */
    public FillFormat toFillFormat() {
        FillFormat format;
        if (kind.equals("pattFill")) {
            format = new FillFormat();
            format.setType(FillFormat.PATTERN);
            // A negative pattern index is raised to 0.
            format.setPatternIndex(Math.max(0, DrawingMLPatternNames.getPatternIndex(pattern)));
            if (fgColor != null) {
                format.setColor(ColorConverter.convert(fgColor, theme()).getColor());
            }
            if (bgColor != null) {
                format.setBackColor(ColorConverter.convert(bgColor, theme()).getColor());
            }
            return format;
        }
        FillFormatContext ffc = new FillFormatContext();
        // The blip's context is applied before the fill properties are converted.
        if (blipFill != null) {
            ffc.apply(blipFill);
        }
        // Null here means start created no model, which, once pattFill has returned above, happens
        // only for an element name outside the six fill names.
        if (fill.getObject() == null) {
            return null;
        }
        format = DrawingMLFillUtil.applyFillProperties(fill, ffc).toFillFormat();
        // The stretch or tile model is kept on the format as an object property, keyed TILE_INFO
        // or STRETCH_INFO according to its class.
        if (fill.getObject() instanceof DrawingMLCTBlipFillProperties
                && ((DrawingMLCTBlipFillProperties) fill.getObject()).getEGFillModeProperties() != null) {
            Object mode = ((DrawingMLCTBlipFillProperties) fill.getObject()).getEGFillModeProperties().getObject();
            format.setObjectProperty(mode instanceof DrawingMLCTTileInfoProperties ? FillFormat.TILE_INFO
                    : FillFormat.STRETCH_INFO, mode);
        }
        // Attaches theme RGB to the front colour, the back colour and every gradient stop colour.
        resolveTheme(format.getColor());
        resolveTheme(format.getBackColor());
        GradientColorElement[] stops = format.getGradient();
        if (stops != null) {
            for (GradientColorElement stop : stops) {
                resolveTheme(stop.getColor());
            }
        }
        return format;
    }

    /**
     * The theme is the context's theme field, whose type is the defaultImpl.im
     * DrawingMLImportContext, not the handler's own context type.
     */
    private com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext theme() {
        return getContext().theme;
    }

    private void resolveTheme(MSOColor color) {
        // Acts only on DrawingMLMSOColor scheme colours when a theme exists. The colour's value is
        // taken as a ColorSchemeKey index, the key's name is looked up in the theme, and the RGB
        // found is set on the colour itself; a null colour fails the instanceof and is skipped.
        if (theme() != null && color instanceof DrawingMLMSOColor && color.type == MSOColor.TYPE_SCHEME) {
            ColorSchemeKey key = ColorSchemeKey.fromIndex(color.value);
            MSOColor themeColor = key != null ? theme().getThemeColor(key.name()) : null;
            if (themeColor != null) {
                ((DrawingMLMSOColor) color).setThemeRGB(themeColor.getRGB());
            }
        }
    }

    /** An element holding one colour (fgClr, bgClr). */
    static final class ColorHolderHandler extends DrawingMLElementHandler {
        /**
         * Stays null without a colour child; with several, the last one read wins.
         */
        DrawingMLEGColorChoice color;

        ColorHolderHandler(DrawingMLImportContext context, String name) {
            super(context);
        }

        public DrawingMLElementHandler getNewHandler(String name) {
            return ColorChoiceHandler.isColorElement(name) ? new ColorChoiceHandler(getContext()) : null;
        }

        public void notifyElementEnd(String name, DrawingMLElementHandler value) {
            color = (DrawingMLEGColorChoice) value.getObject();
        }
    }

    /** A gradient stop: its position and colour. */
    static final class GradientStopHandler extends DrawingMLElementHandler {
        private final DrawingMLCTGradientStopList list;
        private final DrawingMLCTGradientStop stop = new DrawingMLCTGradientStop();

        GradientStopHandler(DrawingMLImportContext context, DrawingMLCTGradientStopList list) {
            super(context);
            this.list = list;
        }

        public void start(String tag, Attributes a) {
            // An absent pos parses as "0". The stop joins the list in start, so stops keep
            // document order.
            stop.setPos(DrawingMLSTPositiveFixedPercentage.parse(a.getValue("pos") != null ? a.getValue("pos") : "0"));
            list.addGradientStop(stop);
        }

        public DrawingMLElementHandler getNewHandler(String name) {
            return ColorChoiceHandler.isColorElement(name) ? new ColorChoiceHandler(getContext()) : null;
        }

        public void notifyElementEnd(String name, DrawingMLElementHandler value) {
            // If the stop has several colour children, the last one read wins.
            stop.setEGColorChoice((DrawingMLEGColorChoice) value.getObject());
        }
    }
}
