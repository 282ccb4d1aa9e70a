/*
 * Builds a DrawingMLTheme from an a:theme element, using nested anonymous handlers for the parts
 * of themeElements. Colours take a longer path than the rest: the colour scheme's slots are first
 * written into the context's colour holder (context.theme). end then fills in bg1, tx1, bg2 and
 * tx2 there and copies the slots into the DrawingMLTheme. Font names and format-scheme styles go
 * straight into the theme as their elements are met. end also makes the theme the context's
 * drawingTheme, where later readers using the same context find it.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import org.xml.sax.Attributes;

/**
 * Reads a theme part (a:theme) into a DrawingMLTheme: its name, the colours of its colour scheme
 * (dk1, lt1, accent1...), its major and minor Latin fonts and its fill, line and background fill
 * styles. The scheme's colours become the context's theme colours, bg1/tx1/bg2/tx2 standing for
 * lt1/dk1/lt2/dk2 as the default colour map has it, and the theme the context's, so the shapes
 * read with that context take its colours and styles.
 */
public class ThemeTagHandler extends DrawingMLElementHandler {

    /**
     * The twelve scheme slots that end copies into the theme; no other name in the colour holder
     * is copied, including the bg/tx aliases.
     */
    private static final String[] SLOTS = { "dk1", "lt1", "dk2", "lt2", "accent1", "accent2",
            "accent3", "accent4", "accent5", "accent6", "hlink", "folHlink" };
    /**
     * Pairs of alias and source slot: at end each alias takes its source's colour, unless the
     * holder already has a colour under the alias.
     */
    private static final String[][] MAPPED = { { "bg1", "lt1" }, { "tx1", "dk1" }, { "bg2", "lt2" },
            { "tx2", "dk2" } };

    private final DrawingMLTheme theme = new DrawingMLTheme();

    public ThemeTagHandler(DrawingMLImportContext context) {
        super(context);
        // The colour scheme handler writes its slots into this holder and end reads them back from
        // it, so the holder must exist before any child is read; an existing holder is reused and
        // keeps the colours already in it.
        if (context.theme == null) {
            context.theme = new com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext();
        }
    }

    /** The theme read. */
    public final DrawingMLTheme getTheme() {
        return theme;
    }

    public void start(String tagName, Attributes a) {
        object = theme;
        // A start with no attributes, or with no name, leaves the name as the DrawingMLTheme was
        // built with.
        String name = a != null ? a.getValue("name") : null;
        if (name != null) {
            theme.setName(name);
        }
    }

    public DrawingMLElementHandler getNewHandler(String localName) {
        // Only themeElements is looked into; every other child of a:theme gets no handler.
        if (localName.equals("themeElements")) {
            return new DrawingMLElementHandler(getContext()) {
                public DrawingMLElementHandler getNewHandler(String name) {
                    if (name.equals("clrScheme")) {
                        // The outer ThemeColorSchemeHandler only owns the handler it hands back.
                        // Asked for clrScheme, it yields a Nested, which takes each child of
                        // clrScheme (dk1, accent1...) as a Slot named after that element. Each
                        // Slot writes its colour under that name into getContext().theme.
                        return new ThemeColorSchemeHandler(getContext(), getContext().theme)
                                .getNewHandler(name);
                    }
                    if (name.equals("fontScheme")) {
                        return fontScheme();
                    }
                    if (name.equals("fmtScheme")) {
                        return formatScheme();
                    }
                    return null;
                }
            };
        }
        return null;
    }

    private DrawingMLElementHandler fontScheme() {
        return new DrawingMLElementHandler(getContext()) {
            public DrawingMLElementHandler getNewHandler(final String font) {
                // Both font groups are read the same way; the captured name font decides, at the
                // latin element, whether the typeface goes to the major or the minor font. Other
                // scripts get no handler.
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
                                // An absent typeface attribute passes null on to the theme.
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

    /**
     * The format scheme: the fills (fillStyleLst, kept as read so that each use makes its own),
     * the lines (lnStyleLst), the effects (effectStyleLst, each read into a shape holding its
     * effect formats) and the background fills (bgFillStyleLst).
     */
    private DrawingMLElementHandler formatScheme() {
        return new DrawingMLElementHandler(getContext()) {
            public DrawingMLElementHandler getNewHandler(final String list) {
                if (list.equals("effectStyleLst")) {
                    return new DrawingMLElementHandler(getContext()) {
                        public DrawingMLElementHandler getNewHandler(String style) {
                            if (!style.equals("effectStyle")) {
                                return null;
                            }
                            // The carrier is added before its effects are read, so the list keeps
                            // document order. An effectStyle without effectLst still takes its
                            // place, as an AutoShape with no effects. EffectListTagHandler writes
                            // the effects onto the carrier.
                            final com.tf.drawing.AutoShape carrier = new com.tf.drawing.AutoShape();
                            theme.getEffectStyles().add(carrier);
                            return new DrawingMLElementHandler(getContext()) {
                                public DrawingMLElementHandler getNewHandler(String lst) {
                                    return lst.equals("effectLst") ? new EffectListTagHandler(getContext(), carrier) : null;
                                }
                            };
                        }
                    };
                }
                if (!list.equals("fillStyleLst") && !list.equals("lnStyleLst") && !list.equals("bgFillStyleLst")) {
                    return null;
                }
                return new DrawingMLElementHandler(getContext()) {
                    public DrawingMLElementHandler getNewHandler(String style) {
                        // The captured list name decides which children are read: ln elements for
                        // the line list, and any fill element for the two fill lists.
                        if (list.equals("lnStyleLst")) {
                            return style.equals("ln") ? new LinePropertiesHandler(getContext()) : null;
                        }
                        return FillPropertiesHandler.isFillElement(style) ? new FillPropertiesHandler(getContext()) : null;
                    }

                    public void notifyElementEnd(String style, DrawingMLElementHandler value) {
                        // Lines, and fills from fillStyleLst, are stored as the handlers' read
                        // objects. Background fills are turned into a FillFormat at once. A
                        // background fill whose conversion gives null is not added, so the
                        // background style after it takes its index.
                        if (value instanceof LinePropertiesHandler) {
                            theme.getLineStyles().add(value.getObject());
                        } else if (list.equals("fillStyleLst")) {
                            theme.getFillStyles().add(value.getObject());
                        } else {
                            FillFormat format = ((FillPropertiesHandler) value).toFillFormat();
                            if (format != null) {
                                theme.getBackgroundStyles().add(format);
                            }
                        }
                    }
                };
            }
        };
    }

    public void end(String localName) {
        getContext().drawingTheme = theme;
        com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext colors = getContext().theme;
        // For example, with lt1 set to white and no bg1 in the holder, bg1 becomes that white; a
        // bg1 already in the holder keeps its own colour.
        for (String[] m : MAPPED) {
            MSOColor c = colors.getThemeColor(m[1]);
            if (c != null && colors.getThemeColor(m[0]) == null) {
                colors.putThemeColor(m[0], c);
            }
        }
        for (String slot : SLOTS) {
            MSOColor c = colors.getThemeColor(slot);
            if (c != null) {
                // colorScheme keeps the RGB as uppercase hex, zero-padded to six digits: 255 gives
                // "0000FF".
                theme.setColor(slot, c.getRGB());
                theme.colorScheme.put(slot, String.format("%06X", Integer.valueOf(c.getRGB())));
            }
        }
    }
}
