/*
 * Action that decides what happens to pen annotations when drawing ends. handleExtra asks the user
 * whether to save when the notepad holds shapes; the yes and no buttons get listener objects that
 * hold this action. saveInkShapes and discardInkShapes carry out the two outcomes. Saving turns
 * each slide's pen shapes into lines of text, mapped from canvas pixels to slide size, adds them
 * to that slide, and groups the per-slide undo edits in one update. Both outcomes clear the
 * notepad and leave full screen.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.util.InkShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.DisplayInfo;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;
import com.tf.thinkdroid.show.notepad.PenShape;
import com.tf.thinkdroid.show.undo.ShowInkShapeUndoableEdit;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;

public final class SaveInkAction extends ShowAction {

    public SaveInkAction(final ShowActivity activity, final int commandId) {
        super(activity, R.id.save_ink);
    }

    @Override
    protected final boolean handleExtra(ActionContext actionContext) {
        ShowActivity showActivity = getShowActivity();
        final PenNotepadBase notepad = showActivity.getAnimationController().getNotepad();
        // The scheduled hide of the controls is cancelled before either path runs.
        showActivity.cancelControlsHide();
        // A null notepad, or one without shapes, skips the question and leaves full screen at
        // once.
        if(notepad != null && notepad.hasShapes()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(showActivity);
            builder.setTitle(showActivity.getString(R.string.show_controls_save));
            builder.setMessage(showActivity.getString(R.string.msg_annotation_save_or_not));
            builder.setPositiveButton(R.string.yes, new SaveInkConfirmListener(this));
            builder.setNegativeButton(R.string.no, new SaveInkCancelListener(this));
            // show() does not block, so the orientation reset and the super call below run before
            // the user answers.
            builder.show();
        } else {
            showActivity.exitFullScreen();
        }
        // Runs on both paths, handing orientation back to the user's setting.
        showActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        return super.handleExtra(actionContext);
    }

    /**
     * Writes each pen shape as one text line to appendable, after mapping its bounds from the
     * slideW by slideH canvas onto the current slide's size at scale 1.0. Nothing is written when
     * array is null or empty or when there is no current slide.
     */
    final void writeInkShapes(int slideW, int slideH, ArrayList array, Appendable appendable) throws IOException {
        int size = 0;
        if(array != null)
            size = array.size();
        Slide slide;
        Dimension dim;
        slide = getShowActivity().getCurrentSlide();
        if(slide != null) {
            // Target rectangle for the mapping, e.g. a 1280 by 720 canvas onto a 960 by 540 slide
            // scales shape bounds by 0.75.
            dim = slide.doc.getPageSetup().getSlideSize(1.0F);
            int docW = (int)dim.getWidth();
            int docH = (int)dim.getHeight();
            if(size > 0) {
                for(int i = 0; i < size; i++) {
                    ((PenShape)array.get(i)).mapBounds(new RectF(0.0F, 0.0F, slideW, slideH), new RectF(0.0F, 0.0F, docW, docH));
                    ((PenShape)array.get(i)).writeTo(appendable);
                    // The newline keeps exactly one serialised shape per line.
                    appendable.append("\n");
                }

            }
        }
    }

    // stores the drawn ink of every slide into the document as one undoable edit
    final void saveInkShapes() {
        final ShowActivity showActivity = getShowActivity();
        final PenNotepadBase notepad = showActivity.getAnimationController().getNotepad();
        final DocumentHolder holder = showActivity.getSlideShowModel().getDocumentRef().holder;
        final ShowUndoSupport undoSupport = showActivity.getUndoController().undoSupport;
        // Opens one grouped update for all slide edits below; endUpdate closes it after the loop,
        // even when no slide had ink.
        undoSupport.beginUpdate();
        final int slideCount = holder.getSlideCount();
        for (int i = 0; i < slideCount; i++) {
            // Slides whose shape list is null or empty are skipped and get no edit.
            if (notepad.getPageShapes(i) != null && notepad.getPageShapes(i).size() != 0) {
                final ArrayList shapes = notepad.getPageShapes(i);
                final Slide slide = holder.getSlide(i);
                final ShowInkShapeUndoableEdit edit = new ShowInkShapeUndoableEdit(showActivity, slide);
                undoSupport.editSupport.beginSlideEdit(slide);
                String inkData;
                try {
                    final StringBuilder builder = new StringBuilder(1024);
                    // The notepad canvas size in pixels is the source rectangle for mapping shapes
                    // into slide coordinates.
                    final Rect bounds = notepad.canvasBounds;
                    writeInkShapes(bounds.width(), bounds.height(), shapes, builder);
                    inkData = builder.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    inkData = e.getMessage();
                }
                final ShowActivity current = getShowActivity();
                // Scale from screen pixels to points: 72 over dpi, divided by the current zoom
                // scale, e.g. dpi 160 and zoom 2 give 0.45 / 2 = 0.225.
                InkShapeUtils.addInkShapes(slide, inkData, 72.0F / DisplayInfo.dpi / current.getAnimationController().getZoomState().getScale());
                // a save writes the slide anew, also when it is not the current one
                slide.modified = true;
                showActivity.getSlideShowModel().reload(slide, true);
                undoSupport.editSupport.endSlideEdit(slide);
                undoSupport.editSupport.notifyChanged();
                // The edit is registered only after the slide edit ends and the change is
                // announced.
                undoSupport.editSupport.addEdit(edit);
            }
        }
        undoSupport.endUpdate();
        // When previews are disabled, the boolean option is set to true and the slide views are
        // rebuilt.
        if (!ShowPreferences.isPreviewEnabled(showActivity)) {
            ShowPreferences.setBooleanOption(showActivity, true);
            showActivity.getSlideRenderer().resetSlideViews();
        }
        // Cleared only after the loop, so getPageShapes still returns every slide's shapes while
        // they are written.
        notepad.clearShapes();
        showActivity.exitFullScreen();
        // Only the save path calls finishAction.
        finishAction();
    }

    /**
     * Drops every drawn shape without writing to the document or recording an undo edit, then
     * leaves full screen.
     */
    final void discardInkShapes() {
        getShowActivity().getAnimationController().getNotepad().clearShapes();
        getShowActivity().exitFullScreen();
    }
}
