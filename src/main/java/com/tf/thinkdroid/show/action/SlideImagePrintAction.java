/*
 * Print action that prints each slide as one page. draw fits the slide size into the media size
 * minus a margin and converts units to match the print canvas. It then centres and clips the page
 * and renders the slide with comment display off, loading an empty slide first and unloading it
 * afterwards. getTotalPage reports the slide count, or an unknown count when the device defers
 * counting. PDF export is off, and the prepared media size, margins and colour model stay unset.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.tf.base.DeviceFeatures;
import com.tf.common.util.NumberUtils;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.action.PrintAction;
import com.tf.thinkdroid.common.app.DisplayInfo;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

import java.awt.Dimension;
import java.util.TreeSet;

public final class SlideImagePrintAction extends PrintAction {
    public SlideImagePrintAction(final ShowActivity activity, final int pageIndex) {
        super(activity, R.id.print_slide);
    }

    @Override
    protected final void draw(final int pageIndex, final Canvas canvas, final PrintAttributes attr) {
        // Product of every shrink factor below; stays 1 when the slide already fits.
        float scale = 1.0f;
        final Rect paper = getPaperRect();
        // The paper rectangle starts at 0, so right and bottom are the slide's width and height.
        int printrationW = paper.right;
        int printrationH = paper.bottom;

        // check direction (orientation)
        boolean hasSameDirection = isSameDirectionWithMedia(pageIndex, attr.getMediaSize().isPortrait());

        int mw = attr.getMediaSize().getWidthMils();
        int mh = attr.getMediaSize().getHeightMils();
        // When orientations match the sides are swapped, so mh then holds the media width, which
        // is compared with the page width below.
        if (hasSameDirection) {
            final int tmp = mw;
            mw = mh;
            mh = tmp;
        }

        // Media sides in EMU (mils / 1000 inches), so they can be compared with the paper rectangle.
        final int media_h = (int)(mh / 1000.f * 914400);
        final int media_w = (int)(mw / 1000.f * 914400);

        // Shrink the page when it does not fit into the media with the margin.
        final int EXTENDING_MARGIN = 600;

        // Example with margin 600: a page 9144000 wide on media 8000000 wide scales both sides by
        // 7999400 / 9144000, about 0.875.
        if (printrationW + EXTENDING_MARGIN > media_h) {
            int _lw = media_h - EXTENDING_MARGIN;
            float scaleW = ((float)_lw / printrationW);
            // The compound assignment truncates the float product back to int.
            printrationW *= scaleW;
            printrationH *= scaleW;
            scale *= scaleW;
        }

        // Tested after the width shrink, so the already reduced height is compared and scale
        // accumulates both factors.
        if (printrationH + EXTENDING_MARGIN > media_w) {
            int _lh = media_w - EXTENDING_MARGIN;
            float scaleH = ((float)_lh / printrationH);
            printrationW *= scaleH;
            printrationH *= scaleH;
            scale *= scaleH;
        }

        final float dpi = DisplayInfo.dpi;

        // change the unit from display pixel to document point
        final float bodyScale = 72.0f / dpi;
        // Canvas factor: the fit scale times the pixel-to-point conversion.
        final float drawScale = scale * bodyScale;

        // we are going to convert the scaled pixel. because the width in the canvas is scaled pixel that defined by PrintAttributes.
        printrationW = (int)(ShowUtils.dpToPx(printrationW * bodyScale) + 0.5f);
        printrationH = (int)(0.5f + ShowUtils.dpToPx(printrationH * bodyScale));

        // change the unit of the media size from mils to points (72 * mils / 1000)
        final int sw = (int)(mh * 72.f / 1000.f);
        final int sh = (int)(mw * 72.f / 1000.f);

        final ShowActivity a = (ShowActivity)getActivity();
        final Slide slide = a.getSlideShowModel().getDocumentRef().holder.getSlide(pageIndex);
        // Without a slide the page is logged and nothing is drawn.
        if (slide == null) {
            ShowLog.warn("[SLIDE_IMAGE_WRITING] Failed on slide[" + pageIndex + "]: Null slide.");
            return;
        }

        // the flag is turned off while drawing and restored afterwards
        Boolean oldDisplayComment = null;
        // Only a value set on the slide itself is saved, so the finally block can choose between
        // restoring and removing.
        if (slide.getFormat().isDefined(IShape.DISPLAY_COMMENT)) {
            oldDisplayComment = slide.getFormat().getOwnBooleanProperty(IShape.DISPLAY_COMMENT);
        }

        // An empty slide is loaded for this draw and unloaded again in the finally block.
        final boolean isAdded = slide.empty;
        if (isAdded) {
            slide.loadContent();
        }

        try {
            canvas.save();
            // Centres the page on the media and clips to it; REPLACE discards any earlier clip.
            canvas.translate((sw - printrationW) / 2f, (sh - printrationH) / 2f);
            canvas.clipRect(0f, 0f, printrationW, printrationH, Region.Op.REPLACE);
            canvas.scale(drawScale, drawScale);
            // Comment display is turned off only for this render.
            slide.getFormat().setBooleanProperty(IShape.DISPLAY_COMMENT, false);

            final SlideRenderer slideRenderer = new SlideRenderer(a);
            slideRenderer.render(canvas, slide);
            canvas.restore();
        } catch(final Exception error) {
            ShowLog.error("[SLIDE_IMAGE_WRITING] Failed on slide[" + pageIndex + "]: Caused by...", error);
        } finally {
            if (oldDisplayComment != null) {
                slide.getFormat().setBooleanProperty(IShape.DISPLAY_COMMENT, oldDisplayComment);
            } else {
                slide.getFormat().removeBooleanProperty(IShape.DISPLAY_COMMENT);
            }

            if (isAdded) {
                try {
                    slide.unload();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected final int getTotalPage(final PrintAttributes.MediaSize mediaSize) {
        // With deferred counting the print framework is told the page count is unknown.
        if (DeviceFeatures.isPageCountDeferred()) {
            return PrintDocumentInfo.PAGE_COUNT_UNKNOWN;
        }
        final ShowActivity a = (ShowActivity)getActivity();
        final DocumentHolder dh = a.getSlideShowModel().getDocumentRef().holder;
        if (dh != null) {
            return dh.showDoc.getSlideCount();
        }
        // No document holder gives zero pages.
        return 0;
    }

    @Override
    protected final boolean isSameDirectionWithMedia(final int pageIndex, final boolean isPortraitMediaSize) {
        Rect paper = getPaperRect();
        // True when both are portrait-like or both landscape-like; a square slide matches either.
        return isPortraitMediaSize ? paper.height() >= paper.width() : paper.height() <= paper.width();
    }

    @Override
    protected final void exportPdfFile(final TreeSet pageNumbers, final String filePath, final CancellationSignal cancellationSignal) {
    }

    @Override
    protected final PrintAttributes.MediaSize getPreparedMediaSize() {
        return null;
    }

    @Override
    protected final PrintAttributes.Margins getPreparedMinMargins() {
        return null;
    }

    @Override
    protected final int getPreparedColorModel() {
        return -1;
    }

    /**
     * returns the paper information.
     * @return Rect
     */
    private Rect getPaperRect() {
        // Stays all zero when there is no document holder.
        final Rect paper = new Rect();
        final ShowActivity a = (ShowActivity)getActivity();
        final DocumentHolder dh = a.getSlideShowModel().getDocumentRef().holder;
        if (dh != null) {
            final Dimension psize = dh.showDoc.getPageSetup().getSlideSize();
            paper.left = 0;
            paper.top = 0;
            paper.right = psize.width;
            paper.bottom = psize.height;
        }
        return paper;
    }

    @Override
    protected final boolean canExportPdf() {
        return false;
    }
}
