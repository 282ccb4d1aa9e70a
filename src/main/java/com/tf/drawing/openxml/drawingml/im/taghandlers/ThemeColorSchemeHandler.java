package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

/**
 * Reads the colour scheme of a theme (a:clrScheme, inside a:theme and a:themeElements) into
 * the theme colours of a drawing context: dk1, lt1, dk2, lt2, accent1 to 6, hlink, folHlink.
 */
public class ThemeColorSchemeHandler extends DrawingMLElementHandler {

    private final com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext theme;

    public ThemeColorSchemeHandler(DrawingMLImportContext context,
            com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext theme) {
        super(context);
        this.theme = theme;
    }

    public DrawingMLElementHandler getNewHandler(final String name) {
        if (name.equals("themeElements") || name.equals("clrScheme")) {
            return this.new Nested();
        }
        return null;
    }

    /** Descends to the slots of the scheme. */
    final class Nested extends DrawingMLElementHandler {
        Nested() {
            super(ThemeColorSchemeHandler.this.getContext());
        }

        public DrawingMLElementHandler getNewHandler(String name) {
            if (name.equals("clrScheme")) {
                return new Nested();
            }
            return new Slot(name);
        }
    }

    /** One slot of the scheme and its colour. */
    final class Slot extends DrawingMLElementHandler {
        private final String slot;

        Slot(String slot) {
            super(ThemeColorSchemeHandler.this.getContext());
            this.slot = slot;
        }

        public DrawingMLElementHandler getNewHandler(String name) {
            return ColorChoiceHandler.isColorElement(name) ? new ColorChoiceHandler(getContext()) : null;
        }

        public void notifyElementEnd(String name, DrawingMLElementHandler value) {
            theme.putThemeColor(slot, ColorConverter.convert((DrawingMLEGColorChoice) value.getObject()).getColor());
        }
    }
}
