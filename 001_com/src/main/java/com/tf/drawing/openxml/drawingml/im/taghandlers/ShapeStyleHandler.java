package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import java.util.EnumMap;

import org.xml.sax.Attributes;

/**
 * Reads a shape's style (p:style): its line, fill, effect and font references into the theme,
 * each an index and a colour, into a map of {@link StyleRef}s by {@link StyleType}. A fill
 * reference from 1001 on is kept as a background fill reference.
 */
public class ShapeStyleHandler extends DrawingMLElementHandler {

    private final EnumMap<StyleType, StyleRef> refs = new EnumMap<StyleType, StyleRef>(StyleType.class);

    public ShapeStyleHandler(DrawingMLImportContext context) {
        super(context);
        object = refs;
    }

    /** The references read. */
    public final EnumMap<StyleType, StyleRef> getReferences() {
        return refs;
    }

    public DrawingMLElementHandler getNewHandler(String localName) {
        final StyleType type = StyleType.fromTagName(localName);
        if (type == null) {
            return null;
        }
        return new DrawingMLElementHandler(getContext()) {
            private final StyleRef ref = new StyleRef();

            public void start(String tagName, Attributes a) {
                String idx = a != null ? a.getValue("idx") : null;
                if (idx != null) {
                    if (idx.equals("major") || idx.equals("minor") || idx.equals("none")) {
                        ref.refIdx = idx.equals("major") ? 0 : idx.equals("minor") ? 1 : -1;
                    } else {
                        try {
                            ref.refIdx = Integer.parseInt(idx.trim());
                        } catch (NumberFormatException e) {
                            ref.refIdx = 0;
                        }
                    }
                }
                StyleType kind = type == StyleType.FILL && ref.refIdx >= 1001 ? StyleType.BACKGROUND_FILL : type;
                refs.put(kind, ref);
            }

            public DrawingMLElementHandler getNewHandler(String name) {
                return ColorChoiceHandler.isColorElement(name) ? new ColorChoiceHandler(getContext()) : null;
            }

            public void notifyElementEnd(String name, DrawingMLElementHandler value) {
                MSOColor c = ColorConverter.convert((DrawingMLEGColorChoice) value.getObject(), getContext().theme)
                        .getColor();
                DrawingMLMSOColor color = c instanceof DrawingMLMSOColor ? (DrawingMLMSOColor) c
                        : new DrawingMLMSOColor(c);
                if (color.type == MSOColor.TYPE_SCHEME && getContext().theme != null) {
                    ColorSchemeKey key = ColorSchemeKey.fromIndex(color.value);
                    MSOColor themeColor = key != null ? getContext().theme.getThemeColor(key.name()) : null;
                    if (themeColor != null) {
                        color.setThemeRGB(themeColor.getRGB());
                    }
                }
                ref.color = color;
                ref.alpha = color.getAlpha();
            }
        };
    }
}
