package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import org.xml.sax.Attributes;

/**
 * Reads a theme part (a:theme) into a DrawingMLTheme: its name, the colours of its colour scheme
 * (dk1, lt1, accent1...), its major and minor Latin fonts and its background fills. The theme
 * becomes the context's, so the shapes read with that context take its colours.
 */
public class ThemeTagHandler extends DrawingMLElementHandler {

    private final DrawingMLTheme theme = new DrawingMLTheme();

    public ThemeTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    public void start(String tagName, Attributes a) {
        object = theme;
        String name = a != null ? a.getValue("name") : null;
        if (name != null) {
            theme.setName(name);
        }
    }

    public DrawingMLElementHandler getNewHandler(String localName) {
        if (localName.equals("themeElements") || localName.equals("fmtScheme")) {
            return this;
        }
        if (localName.equals("clrScheme")) {
            return new DrawingMLElementHandler(getContext()) {
                public DrawingMLElementHandler getNewHandler(String slot) {
                    return new FillPropertiesTagHandler.ColorHolder(getContext());
                }

                public void notifyElementEnd(String slot, DrawingMLElementHandler value) {
                    FillPropertiesTagHandler.ColorHolder holder = (FillPropertiesTagHandler.ColorHolder) value;
                    if (holder.color != null) {
                        theme.setColor(slot, holder.color.getRGB());
                    }
                }
            };
        }
        if (localName.equals("fontScheme")) {
            return new DrawingMLElementHandler(getContext()) {
                public DrawingMLElementHandler getNewHandler(final String font) {
                    if (!font.equals("majorFont") && !font.equals("minorFont")) {
                        return null;
                    }
                    return new DrawingMLElementHandler(getContext()) {
                        public DrawingMLElementHandler getNewHandler(String script) {
                            if (!script.equals("latin")) {
                                return null;
                            }
                            return new DrawingMLElementHandler(getContext()) {
                                public void start(String tagName, Attributes a) {
                                    String typeface = a.getValue("typeface");
                                    if (font.equals("majorFont")) {
                                        theme.setMajorFont(typeface);
                                    } else {
                                        theme.setMinorFont(typeface);
                                    }
                                }
                            };
                        }
                    };
                }
            };
        }
        if (localName.equals("bgFillStyleLst")) {
            return new DrawingMLElementHandler(getContext()) {
                public DrawingMLElementHandler getNewHandler(String fill) {
                    return FillPropertiesTagHandler.isFillElement(fill)
                            ? new FillPropertiesTagHandler(getContext()) : null;
                }

                public void notifyElementEnd(String fill, DrawingMLElementHandler value) {
                    theme.getBackgroundStyles().add(((FillPropertiesTagHandler) value).getFillFormat());
                }
            };
        }
        return null;
    }

    public void end(String localName) {
        if (localName.equals("theme")) {
            getContext().theme = theme;
        }
    }
}
