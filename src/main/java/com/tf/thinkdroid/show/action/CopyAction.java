/*
 * Copies the current selection to both the system clipboard and the in-app ShowClipboard, as
 * either text or shapes. When a selectable text view exists, the selected range is copied as a
 * styled document and its plain text goes to the system clipboard. Otherwise each selected shape
 * is deep-copied into a new ShapeRange, while the system clipboard gets clip data built from the
 * selected shapes. storeClipboard files the stored object under a kind key, then a toast is shown
 * and the clip source is marked internal.
 */
package com.tf.thinkdroid.show.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.show.editor.filter.slidetiming.SlideTimingUtils;
import com.tf.show.util.SlideCopier;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.SpanUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextPosition;
import com.tf.thinkdroid.show.text.action.ShowTextAction;

/**
 * <code>CopyAction</code> class implements 'copy' action.
 */
public class CopyAction extends ShowTextAction {

	/**
	 * Constructs the action.
	 */
	public CopyAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}
	
	/**
	 * Replaces ShowClipboard.data with a fresh ClipboardData holding one entry: key 0 for a
	 * ShapeContainer, 1 for a DefaultStyledDocument, 2 for a Slide, and 1 for any other object.
	 */
	protected static void storeClipboard(Object obj) {
		int choices = 1;
		if (obj instanceof ShapeContainer) {
			choices = 0;
		} else if (obj instanceof DefaultStyledDocument) {
			choices = 1;
		} else if (obj instanceof Slide) {
			choices = 2;			
		}
		ClipboardData data = new ClipboardData();
		data.entries.put(choices, obj);
		ShowClipboard.data = data;
	}

	@Override
	protected void doIt(ActionContext context) {
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		
		RootView rootView = getActivity().getViewMode().getTextController().getSelectableRootView();
		ShapeContainer shapes = getActivity().getSelectedShapes();
		
		// With no shape selected nothing is copied, so text copying also needs its containing
		// shape to be selected.
		if (shapes.getShapeCount() > 0) {
			if (rootView != null) {
				// 텍스트 복사
				SpannableStringBuilder objStr = getSelectedText(rootView);
				if (objStr != null) {
					// The cast holds because rootView came from getSelectableRootView. The start
					// and end of the selection bound the copied range.
					TextPosition textPosition = ((com.tf.thinkdroid.show.text.SelectableRootView) rootView).getSelectionModel().getPosition();
					DefaultStyledDocument oRange = rootView.getDocument().copyRange(textPosition.getStart(), textPosition.getEnd());
					
					SpanUtils.clean(objStr);
					// The plain text comes from the copied range oRange, so the system clipboard
					// and ShowClipboard hold the same characters.
					clipboard.setPrimaryClip(ClipData.newPlainText(null, 
															   TextDocumentUtils.getText((TextDocument)oRange, 0, oRange.getLength())));
					storeClipboard(oRange);
				}
			} else {
				// Shapes are deep-copied, so later edits to the originals do not change what is
				// pasted.
				final ShapeRange newRange = new ShapeRange();
				for (int i = 0; i < shapes.getShapeCount(); i++) {
					IShape shape = SlideCopier.copyShape(shapes.getShape(i));
					newRange.addShape(shape);
					
					SlideTimingUtils.copyTiming(shape, getActivity().getCurrentSlide());
				}
				clipboard.setPrimaryClip(ShowShapeUtils.createClipData(getActivity(), shapes));
				storeClipboard(newRange);
			}
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
			// Records that the most recent clip came from this app rather than from another
			// source.
			ShowUtils.clipSource = ShowUtils.TYPE_CLIPBOARD.INTERNAL;
		}
	}	
}
