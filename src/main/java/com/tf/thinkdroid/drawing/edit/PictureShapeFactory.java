package com.tf.thinkdroid.drawing.edit;

import com.seltatec.io.IDocumentSource;
import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageUtils;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.PictureTable;
import com.tf.drawing.RectangularBounds;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes picture shapes of images the user inserts.
 */
public final class PictureShapeFactory {

    /** The shape type of a picture frame. */
    public static final int PICTURE_FRAME = 75;

    /** EMU in a pixel of an image at 96 dpi. */
    private static final int EMU_PER_PIXEL = 9525;

    private PictureShapeFactory() {
    }

    /**
     * Adds the image of the stream to the drawing's pictures and puts a picture shape showing it
     * on the drawing, at the image's size (96 dpi), centred on a slide. Returns null when the
     * drawing's document keeps no pictures.
     */
    public static IShape createPictureShape(DrawingContainer page, InputStream in, IDocumentSource source) throws IOException {
        PictureTable pictures = page.getDocument() != null ? page.getDocument().getPictureTable() : null;
        if (pictures == null) {
            return null;
        }
        RoBinary data = RoBinary.create(in, source, null);
        TFPicture picture = new TFPicture(data, ImageUtils.getImageType(data));
        picture.newImage = true;
        int index = pictures.addPicture(picture);

        IShape shape = page.createShape(PICTURE_FRAME, false, false);
        int width = Math.max(1, picture.getWidth()) * EMU_PER_PIXEL;
        int height = Math.max(1, picture.getHeight()) * EMU_PER_PIXEL;
        int x = 0;
        int y = 0;
        if (page instanceof com.tf.show.doc.Slide && ((com.tf.show.doc.Slide) page).doc != null) {
            java.awt.Dimension size = ((com.tf.show.doc.Slide) page).doc.getPageSetup().getSlideSize();
            if (width > size.width || height > size.height) {
                double scale = Math.min(size.width / (double) width, size.height / (double) height);
                width = (int) Math.round(width * scale);
                height = (int) Math.round(height * scale);
            }
            x = (size.width - width) / 2;
            y = (size.height - height) / 2;
        }
        shape.setBounds(new RectangularBounds(new Rectangle(x, y, width, height)));
        BlipFormat blip = new BlipFormat();
        blip.setImageIndex(index);
        shape.setBlipFormat(blip);
        page.getShapeContainer().add(shape);
        return shape;
    }
}
