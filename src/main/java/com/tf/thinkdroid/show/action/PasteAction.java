/*
 * Pastes into the current slide, or into the text being edited, from one of three sources: a
 * ClipData passed in the action context, the system clipboard, or the program's internal clipboard
 * (ShowClipboard.data) when the context carries no clip data. Items from the program's own copy
 * provider are read back through CopyInputStream as shapes, a text document or a slide. Other URIs
 * become picture or video shapes. Plain text goes in at the caret when a text view is open, and
 * otherwise into a new text box. New shapes and text boxes are moved by OVERLAY_STEP until their
 * rectangle no longer matches an existing shape's, then the slide is reloaded.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.tf.drawing.IClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.DrawingUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.PositionConstants;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.show.editor.filter.slidetiming.SlideTimingUtils;
import com.tf.show.util.CjkUtils;
import com.tf.show.util.SlideCopier;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.SlideCopier;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.provider.CopyProvider;
import com.tf.thinkdroid.common.text.ComposingTextHelper;
import com.tf.thinkdroid.common.util.ActivityCleaner;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.drawing.edit.ShapeCreator;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.TextPosition;
import com.tf.thinkdroid.show.text.action.ShowTextAction;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.undo.edit.InsertSlideEdit;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.LinkedList;

public final class PasteAction extends ShowTextAction {
	/**
	 * Starts true and is cleared when the action context carries a ClipData; the class never sets
	 * it back to true, so the value carries over to later calls on the same instance.
	 */
	private boolean pasteFromClipboard = true;
	private final String mediaType;
	/** A copy pasted on a shape moves by 360 twips (a quarter inch) in EMU, the unit of the bounds. */
	private static final int OVERLAY_STEP = 360 * 635;

	/**
	 * The action id is always R.id.clipboard_paste; the location argument is not used.
	 */
	public PasteAction(ShowEditorActivity showEditorActivity, int location) {
		super(showEditorActivity, R.id.clipboard_paste);
		mediaType = "video";
	}

	@Override
	protected final void doIt(ActionContext actionContext) {

		Object clipDataObj = null;
		Object mimeTypeObj = null;

		// A null context takes the same path as a context without clip data: the internal or
		// system clipboard, chosen by ShowUtils.clipSource.
		if (actionContext != null) {
			clipDataObj = actionContext.getExtra("thinkdroid.action.paste.clipdata");
		}

		ClipData clipData = null;
		ClipDescription desc = null;

		if (clipDataObj != null) {
			if (clipDataObj instanceof ClipData) {
				pasteFromClipboard = false;
				clipData = (ClipData) clipDataObj;
			}

			if (actionContext != null) {
				mimeTypeObj = actionContext.getExtra("thinkdroid.action.paste.clipdescription");
			}

			if (mimeTypeObj != null && mimeTypeObj instanceof ClipDescription) {
				desc = (ClipDescription) mimeTypeObj;
			}

			EditableRootView ev = getView();

			if (pasteFromClipboard && !ClipboardUtils.hasClipData(getEditorActivity())) {
				if (clipData != null && desc != null && desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					if (ev != null) {
						ev.setPasteMode(true);
						pasteClipTextInline(clipData);
						ev.setPasteMode(false);
					} else {
						pasteTextAsShape(clipData);
					}
				}
			}

			else {
				// Past this point, clipData is either the one from the context or, when
				// pasteFromClipboard is still set, the system clipboard's, with its own
				// description.
				ContentResolver contentResolver = getEditorActivity().getContentResolver();

				if (pasteFromClipboard) {
					clipData = ClipboardUtils.getClipData(getEditorActivity());
					if(clipData != null)
						desc = clipData.getDescription();
				}

				if (clipData != null) {

					// Each item is pasted on its own, so a ClipData with several items runs
					// several pastes, each with its own undo edit and reload.
					for (int index = 0; index < clipData.getItemCount(); index++) {
						ClipData.Item item = clipData.getItemAt(index);
						Uri uri = item.getUri();

						if (uri != null) {
							String mimeType = contentResolver.getType(uri);

							// Content of the program's copy provider: the cursor's "mime_type"
							// column tells whether the stream holds shapes, text or a slide.
							if ("vnd.seltatec.cursor.item/vnd.tf.thinkdroid.copy".equals(mimeType)) {
								String sm_mimeType;
								Cursor cursor = contentResolver.query(uri, CopyProvider.PROJECTION, null, null, null);
								try {
									if (cursor != null && cursor.moveToFirst()) {
										sm_mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
										if ("shape".equals(sm_mimeType)) {

											// Any failure while reading leaves savedObject null,
											// and then nothing is pasted for this item.
											CopyAction$SerializedData savedObject = null;

											InputStream is = null;
											ObjectInputStream ois = null;
											try {
												is = getEditorActivity().getContentResolver().openInputStream(uri);
												ois = new CopyInputStream(is);
												savedObject = (CopyAction$SerializedData) ois.readObject();
											} catch (Exception ex) {
												ex.printStackTrace();
												savedObject = null;
											} finally {
												try {
													if (ois != null)
														ois.close();
													if (is != null)
														is.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
											// Only a ShapeContainer payload is pasted; an object
											// of any other type is dropped without a message.
											Object obj = savedObject != null ? savedObject.getObject() : null;

											if (savedObject != null && obj instanceof ShapeContainer) {
												pasteShapes((ShapeContainer) obj);
											}
										} else if ("text".equals(sm_mimeType)) {
											// With a text view open, the text goes in at the
											// caret; paste mode is on only around the insert.
											// Otherwise the text becomes a new text box.
											if (ev != null) {
												ev.setPasteMode(true);
												pasteTextInlineFromUri(uri);
												ev.setPasteMode(false);
											} else {
												pasteTextAsShapeFromUri(uri);
											}
										} else if ("slide".equals(sm_mimeType)) {

											CopyAction$SerializedData savedObject = null;

											InputStream is = null;
											ObjectInputStream ois = null;
											try {
												is = getEditorActivity().getContentResolver().openInputStream(uri);
												ois = new CopyInputStream(is);
												savedObject = (CopyAction$SerializedData) ois.readObject();
											} catch (Exception ex) {
												ex.printStackTrace();
												savedObject = null;
											} finally {
												try {
													if (ois != null)
														ois.close();
													if (is != null)
														is.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
											Object obj = savedObject != null ? savedObject.getObject() : null;

											// A slide payload is inserted after the current slide.
											if (savedObject != null && obj instanceof Slide) {
												pasteSlide((Slide) obj);
											}
										}
									}
								} catch (Exception ex) {
									// An error from the cursor or the paste is logged; the cursor
									// is still closed in the finally block.
									ex.printStackTrace();
								} finally {
									if (cursor != null)
										cursor.close();
								}
							} else {
								// paste picture or video from uri
								if (desc != null) {
									// A URI described as an intent, HTML or a URI list is treated
									// as media. The first MIME type decides the kind: "video..."
									// makes a movie shape, and anything else is loaded as a
									// picture.
									if (desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT) || desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML) || desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {

										String descMimeType = desc.getMimeType(0);

										ShowEditorActivity editorActivity = getEditorActivity();

										ShowUndoController showUndoController = editorActivity.getUndoController();
										// Creating, sizing and selecting the shape happen between
										// beginEdit and endEdit, so they form one undo edit.
										showUndoController.slideUndoHandler.beginEdit();

										IShape shape = null;

										if (descMimeType.startsWith("video")) {
											InsertVideoAction vca = new InsertVideoAction(editorActivity, uri, R.id.action_insert_video);
											shape = vca.createShape();
										} else {
											shape = loadShape(uri);
										}

										if (shape != null) {
											// A table keeps its own bounds, and any other shape
											// gets the default bounds for its type; adjustBounds
											// then places the result against the slide size.
											shape.setBounds(ShowShapeUtils.adjustBounds(shape.getShapeID(), shape.getContainer(), editorActivity.getShowState().getDocumentRef().holder.showDoc.getPageSetup().getSlideSize(),
											                shape instanceof ShowTableShape ? shape.getBounds() : ShowShapeUtils.getDefaultBounds(editorActivity, shape.getShapeType(), shape.getBounds())));

											ArrayList<Long> shapeIds = new ArrayList<Long>();
											shapeIds.add((long) shape.getShapeID());
											editorActivity.getShowState().selectShapes(shapeIds, true);

											// A shape that carries a text document opens for text
											// editing 500 ms later, through the activity's
											// handler.
											final DefaultStyledDocument doc = TextDocumentUtils.getDocument(shape);

											if (doc != null) {
												editorActivity.getHandler().postDelayed(new Runnable() {

													@Override
													public void run() {
														getEditorActivity().getViewMode().beginTextEdit(doc, null, null, true);
													}
												}, 500);
											}
										}

										if (showUndoController != null) {
											showUndoController.slideUndoHandler.endEdit();
											showUndoController.slideUndoHandler.notifyChanged();
										}

										// This reloads the current slide; the override below
										// deletes nothing.
										deleteCurrentSlide();

									} else if (desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

										// paste text from uri
										if (ev != null) {
											ev.setPasteMode(true);
											pasteTextInlineFromUri(uri);
											ev.setPasteMode(false);
										} else {
											pasteTextAsShapeFromUri(uri);
										}
									}
								}
							}
						} else if (!pasteFromClipboard || desc != null && desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
							// An item without a URI is pasted as text when the ClipData came from
							// the context, or when the clipboard's description lists plain text;
							// && binds before ||.
							if (ev != null) {
								ev.setPasteMode(true);
								pasteClipTextInline(clipData);
								ev.setPasteMode(false);
							} else {
								pasteTextAsShape(clipData);
							}
						}
					}
				}
			}
		} else {
			EditableRootView ev = getView();

			// Without clip data in the context, clipSource picks between the program's own
			// clipboard and the system one.
			if (ShowUtils.clipSource == ShowUtils.TYPE_CLIPBOARD.INTERNAL) {
				ClipboardData scb = ShowClipboard.data;
				// The internal clipboard is tried in this order: shapes, then a slide, then a text
				// document; only the first present is pasted.
				if (scb != null) {
					if (scb.getShapes() != null) {
						pasteShapes(scb.getShapes());
					} else if (scb.getSlide() != null) {
						pasteSlide(scb.getSlide());
					} else if (scb.getDocument() != null) {
						if (ev != null) {
							ev.setPasteMode(true);
							insertDocumentInline(scb.getDocument());
							ev.setPasteMode(false);
						} else {
							addTextShape(scb.getDocument());
						}
					}
				}
			} else if (ShowUtils.clipSource == ShowUtils.TYPE_CLIPBOARD.EXTERNAL) {
				// From the system clipboard only text is pasted: at the caret, or as a text box
				// when no text view is open.
				if (ev != null) {
					clipData = ClipboardUtils.getClipData(getEditorActivity());
					if (clipData != null) {
						ev.setPasteMode(true);
						pasteClipTextInline(clipData);
						ev.setPasteMode(false);
					}
				} else {
					ClipData clipDt = ClipboardUtils.getClipData(getEditorActivity());
					if (clipDt != null) {
						pasteTextAsShape(clipDt);
					}
				}

			}
		}
	}

	/**
	 * Builds a picture shape on the current slide from the URI. It returns null when the content
	 * is unavailable (a message is shown) or when creation throws.
	 */
	private IShape loadShape(Uri uri) {
		IShape shape = null;
		ShowEditorActivity editorActivity = getEditorActivity();

		if (ActivityCleaner.isAvailable(editorActivity, uri)) {
			InputStream is = null;
			try {
				is = editorActivity.getContentResolver().openInputStream(uri);
				shape = com.tf.thinkdroid.drawing.edit.PictureShapeFactory.createPictureShape(editorActivity.getShowState().getCurrentSlide(), is, editorActivity.getDocumentSource());
			} catch (Exception ex) {
				ex.printStackTrace();
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else {
			ActivityCleaner.showMessage(editorActivity, R.string.write_picture_unavailable);
		}
		return shape;
	}

	@Override
	protected final void deleteCurrentSlide() {
		// The current slide is reloaded and kept.
		ShowActivity editorActivity = getEditorActivity();
		Slide currentSlide = editorActivity.getCurrentSlide();

		editorActivity.getSlideShowModel().reload(currentSlide, true);
	}

	/**
	 * Puts copies of the shapes on the current slide as one undo edit, carries their animations
	 * over, selects the copies and reloads the slide.
	 */
	private void pasteShapes(ShapeContainer copiedShapes) {
		ArrayList<Long> shapeIds = new ArrayList<Long>();
		Dimension pageSize = getEditorActivity().getShowState().getDocumentRef().holder.showDoc.getPageSetup().getSlideSize();
		Slide slide = getEditorActivity().getCurrentSlide();
		LinkedList animations = new LinkedList();

		getEditorActivity().getUndoController().slideUndoHandler.beginEdit();

		for (int i = 0; i < copiedShapes.getShapeCount(); i++) {
			IShape shape = SlideCopier.copyShape(copiedShapes.getShape(i));

			// Shapes the copier returns as null are skipped.
			if (shape != null) {
				shape.setContainer(slide);

				// A shape without placeholder styling is styled for this document: tables get
				// their full table style, and other shapes have their text restored against the
				// slide's document.
				if (!PlaceholderUtils.isStyled(shape)) {
					ShowDoc doc = (ShowDoc) slide.getDocument();
					if (shape instanceof ShowTableShape) {
						TableStyleHandler.applyAllStyle((ShowTableShape) shape, true);
					} else {
						TextDocumentUtils.restoreText(shape, doc, null, false);
					}
				}

				DrawingUtils.registerShape(slide, shape);

				// carry the animations of the copied shape over to the new shape
				LinkedList shapeAnimations = SlideTimingUtils.getAnimations(shape, slide.getShapes());
				// Animation entries that point at the copied shape's id are repointed to the new
				// shape's id; any animations found for the new shape are kept for the new timing.
				SlideTimingUtils.replaceShapeId(slide, Long.valueOf(copiedShapes.getShape(i).getShapeID()), Long.valueOf(shape.getShapeID()));
				if (shapeAnimations != null && shapeAnimations.size() > 0) {
					animations.addAll(shapeAnimations);
				}

				// The offset grows in steps of 228600 until hasOverlap says no. For example, a
				// copy whose rectangle equals an existing one at offset 0 moves to x+228600,
				// y+228600 if nothing sits there. The loop ends at the latest once the offset
				// pushes the shape past both the right and the bottom edge.
				int overlay = 0;
				while (hasOverlap((RectangularBounds) shape.getBounds(), slide.getShapes(), overlay, pageSize)) {
					overlay += OVERLAY_STEP;
				}
				shape.setBounds(shiftBoundsInto((RectangularBounds) shape.getBounds(), overlay, pageSize));

				IClientTextbox clientTextbox = shape.getClientTextbox();
				// The text box's document records its edits with the controller's
				// tableUndoHandler.
				if (clientTextbox != null) {
					((ShowClientTextbox) clientTextbox).getDocument().setUndoHandler(getEditorActivity().getUndoController().tableUndoHandler);
				}

				// The shape is added only after its bounds are fixed.
				slide.addShape(shape);
				shapeIds.add(Long.valueOf(shape.getShapeID()));
			}
		}

		// The pasted copies replace the current selection.
		if (shapeIds.size() > 0) {
			getEditorActivity().getShowState().selectShapes(shapeIds, true);
		}

		// The collected animations become a new timing for the slide. The old and new timings go
		// into the same undo edit as a ShowAnimationEdit, so undo restores the old timing.
		if (animations.size() > 0) {
			SlideTiming newTiming = SlideTimingUtils.createTiming(slide, animations);
			SlideTiming oldTiming = slide.getTiming();
			slide.setTiming(newTiming);
			ShowAnimationEdit edit = new ShowAnimationEdit(getEditorActivity(), getEditorActivity().getShowState().position, oldTiming, newTiming);
			getEditorActivity().getUndoController().slideUndoHandler.addEdit(edit);
		}

		getEditorActivity().getUndoController().slideUndoHandler.endEdit();
		getEditorActivity().getUndoController().slideUndoHandler.notifyChanged();

		Slide currentSlide = getEditorActivity().getCurrentSlide();
		getEditorActivity().getShowState().reload(currentSlide, true);
	}

	/**
	 * Inserts a copy of the slide right after the current one, as one compound undo edit, then
	 * shows it.
	 */
	private void pasteSlide(Slide pasteSlide) {
		ShowEditorActivity editorActivity = getEditorActivity();
		ShowState showState = editorActivity.getShowState();
		ShowDoc pasteToDoc = showState.getDocumentRef().holder.showDoc;
		int slideIndex = showState.position+1;

		// A slide whose content is not loaded yet is loaded before it is copied.
		if (pasteSlide.empty) {
			pasteSlide.loadContent();
		}

		ShowUndoController undoController = editorActivity.getUndoController();
		undoController.beginCompoundEdit();

		// clone the slide into the target document
		Slide toInsertSlide = SlideCopier.copy(pasteToDoc, pasteSlide);
		// The copy gets slide id 0 and fresh ids, keeps the source slide's sourceIndex, and is
		// marked modified.
		toInsertSlide.slideId = 0;
		toInsertSlide.resetIds();
		toInsertSlide.refresh();
		toInsertSlide.sourceIndex = pasteSlide.sourceIndex;
		toInsertSlide.modified = true;

		pasteToDoc.addSlideAt(toInsertSlide, slideIndex);

		
		InsertSlideEdit edit = new InsertSlideEdit(editorActivity, toInsertSlide, slideIndex);
		editorActivity.getUndoController().addEdit(edit);
		editorActivity.getUndoController().endCompoundEdit();

		// refresh
		if (slideIndex >= 0) {
			Slide slide = showState.getDocumentRef().holder.getSlide(slideIndex);

			// Listeners are told about the slide now at slideIndex, and then the view moves to it
			// unless it is already there.
			editorActivity.getShowState().fireDocumentChanged(new DocumentChangeEvent(this, 1, slideIndex, slide));

			if (slideIndex != showState.position) {
				showState.setCurrentSlide(slideIndex);
			}
		}
	}

	/**
	 * Only the first item's text is used; it becomes a new text box with the default bounds, moved
	 * off any exact overlap.
	 */
	private void pasteTextAsShape(ClipData clipData) {
		ShowEditorActivity editorActivity = getEditorActivity();
		if (editorActivity != null) {
			CharSequence chs = clipData.getItemAt(0).getText();
			if (chs != null) {
				Slide slide = editorActivity.getShowState().getCurrentSlide();

				Dimension pageSize = slide.doc.getPageSetup().getSlideSize();

				ShowUndoController undoController = getEditorActivity().getUndoController();
				undoController.slideUndoHandler.beginEdit();

				IShape shape = ShapeCreator.createTextBox(slide, true, true);

				if (shape != null) {
					shape.setContainer(slide);

					DrawingUtils.registerShape(slide, shape);

					ShowClientTextbox clientTextbox = (ShowClientTextbox) shape.getClientTextbox();
					DefaultStyledDocument document = TextDocumentUtils.getDocument(shape);

					try {
						// The text is inserted at offset 0 with no attributes; on
						// BadLocationException the error is logged and the box stays empty.
						document.insertString(0, chs.subSequence(0, chs.length()).toString(), null);
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
					clientTextbox.setDocument(document);

					int overlay = 0;
					RectangularBounds rectBound = createDefaultBounds(pageSize);

					while (hasOverlap(rectBound, slide.getShapes(), overlay, pageSize)) {
						overlay += OVERLAY_STEP;
					}

					rectBound = shiftBoundsInto(rectBound, overlay, pageSize);
					shape.setBounds(rectBound);

					document = clientTextbox.getDocument();
					document.setUndoHandler(editorActivity.getUndoController().tableUndoHandler);
					document.setShape((ShowAutoShape) shape);

					slide.addShape(shape);
				}
				// The slide is reloaded even when no text box could be created, and this happens
				// before the undo edit is closed.
				getEditorActivity().getShowState().reload(slide, true);

				if (undoController != null) {
					undoController.slideUndoHandler.endEdit();
					undoController.slideUndoHandler.notifyChanged();
				}
			}
		}
	}

	/**
	 * Same steps as pasteTextAsShape, but the given styled document becomes the text box's
	 * document, so its formatting is kept.
	 */
	private void addTextShape(DefaultStyledDocument document) {
		ShowEditorActivity editorActivity = getEditorActivity();
		if (editorActivity != null) {
			Slide slide = editorActivity.getShowState().getCurrentSlide();

			Dimension pageSize = slide.doc.getPageSetup().getSlideSize();

			ShowUndoController undoController = getEditorActivity().getUndoController();
			undoController.slideUndoHandler.beginEdit();

			IShape shape = ShapeCreator.createTextBox(slide, true, true);

			if (shape != null) {
				shape.setContainer(slide);

				DrawingUtils.registerShape(slide, shape);

				ShowClientTextbox clientTextbox = (ShowClientTextbox) shape.getClientTextbox();
				clientTextbox.setDocument(document);

				int overlay = 0;
				RectangularBounds rectBound = createDefaultBounds(pageSize);

				while (hasOverlap(rectBound, slide.getShapes(), overlay, pageSize)) {
					overlay += OVERLAY_STEP;
				}

				rectBound = shiftBoundsInto(rectBound, overlay, pageSize);
				shape.setBounds(rectBound);

				document = clientTextbox.getDocument();
				document.setUndoHandler(editorActivity.getUndoController().tableUndoHandler);
				document.setShape((ShowAutoShape) shape);

				slide.addShape(shape);
			}
			getEditorActivity().getShowState().reload(slide, true);

			if (undoController != null) {
				undoController.slideUndoHandler.endEdit();
				undoController.slideUndoHandler.notifyChanged();
			}
		}
	}

	private static RectangularBounds shiftBoundsInto(RectangularBounds rectBound, int overlay, Dimension pageSize) {
		// The bounds are cloned, so the caller's bounds are left as they were.
		rectBound = (RectangularBounds) rectBound.clone();

		rectBound.setX(rectBound.getX() + overlay);
		rectBound.setY(rectBound.getY() + overlay);

		// The box is pushed back inside the page and never to a negative position. For example,
		// with a page 9144000 wide, x 8000000 and width 2000000 become x 7144000.
		if (rectBound.getX() + rectBound.getWidth() > pageSize.width) {
			rectBound.setX(Math.max(pageSize.width - rectBound.getWidth(), 0));
		}
		if (rectBound.getY() + rectBound.getHeight() > pageSize.height) {
			rectBound.setY(Math.max(pageSize.height - rectBound.getHeight(), 0));
		}
		return rectBound;
	}

	/**
	 * Box and content have the same size, so both scales are 1, the else branch runs and the
	 * padding is 0. The result is a box half the page wide and a tenth of its height, at 25%
	 * across and 45% down; for a page of 9144000 x 6858000 that is about (2286000, 3086100,
	 * 4572000, 685800).
	 */
	private static RectangularBounds createDefaultBounds(Dimension pageSize) {
		final float widthPer = 0.5f;
		final float heightPer = 0.1f;
		final float xPer = 0.25f;
		final float yPer = 0.45f;

		final float width = widthPer * pageSize.width;
		final float height = heightPer * pageSize.height;
		float x = xPer * pageSize.width;
		float y = yPer * pageSize.height;
		final float boxWidth = widthPer * pageSize.width;
		final float boxHeight = heightPer * pageSize.height;

		float[] ret = new float[3];
		// Scale
		float scaleX = boxWidth / width;
		float scaleY = boxHeight / height;
		if (scaleX < scaleY) {
			ret[0] = scaleX;
			ret[1] = 0;
			ret[2] = (boxHeight - height * ret[0]) * 0.5f;
		} else {
			ret[0] = scaleY;
			// Padding
			ret[1] = (boxWidth - width * ret[0]) * 0.5f;
			ret[2] = 0;
		}

		Rectangle rect = new Rectangle();
		rect.x = Math.round(ret[1] + x);
		rect.y = Math.round(ret[2] + y);
		rect.width = Math.round(ret[0] * width);
		rect.height = Math.round(ret[0] * height);

		RectangularBounds bounds = new RectangularBounds();
		bounds.setRect(rect);
		return bounds;
	}

	/**
	 * Adds the offset to rb's rectangle and pulls it back inside the page, as shiftBoundsInto
	 * does. When both the right and the bottom edge had to be pulled back, the result is false,
	 * which ends the callers' loops.
	 */
	private static boolean hasOverlap(RectangularBounds rb, ShapeContainer existedShapes, int offset, Dimension pageSize) {
		boolean hasOverlap;
		// find overlapped shapes
		final Rectangle rect = rb.getRect();
		rect.x += offset;
		rect.y += offset;

		boolean xObstacle = false;
		boolean yObstacle = false;
		if (rect.x + rect.width > pageSize.width) {
			rect.x = Math.max(pageSize.width - rect.width, 0);
			xObstacle = true;
		}
		if (rect.y + rect.height > pageSize.height) {
			rect.y = Math.max(pageSize.height - rect.height, 0);
			yObstacle = true;
		}
		if (xObstacle && yObstacle) {
			hasOverlap = false;
		}

		else {
			hasOverlap = false;

			for (int i = 0; i < existedShapes.getShapeCount(); ++i) {
				IShape eshape = existedShapes.getShape(i);
				RectangularBounds bounds = (RectangularBounds) eshape.getBounds();
				Rectangle rect2 = bounds.getRect();

				// Overlap means an exactly equal rectangle, not an intersection: a rectangle one
				// unit off any existing shape counts as free.
				if (rect.equals(rect2)) {
					hasOverlap = true;
					break;
				}
			}
		}
		return hasOverlap;
	}

	/**
	 * A null URI, or a stream that does not hold a text document, pastes nothing.
	 */
	private void pasteTextAsShapeFromUri(Uri uri) {
		DefaultStyledDocument doc = null;

		if (uri != null) {
			doc = readDocumentFromUri(uri);

			if (doc != null) {
				addTextShape(doc);
			}
		}
	}

	/*****************************************************************************************************
	 * Text Inline Paste
	 ******************************************************************************************************/
	private void pasteClipTextInline(ClipData clipData) {

		// Only the first item's text is inserted; pending undo edits are flushed before and after
		// the insert.
		getEditorActivity().getUndoController().flushPendingEdit();

		CharSequence chs = clipData.getItemAt(0).getText();
		if (chs != null) {
			insertText(chs);

			getEditorActivity().getUndoController().flushPendingEdit();
		}
	}

	private void insertDocumentInline(DefaultStyledDocument copiedDoc) {

		getEditorActivity().getUndoController().flushPendingEdit();

		ShowUndoController showUC = getEditorActivity().getUndoController();

		// Replacing the selection and inserting the document form one compound undo edit.
		showUC.beginCompoundEdit();

		// get caret position
		TextPosition position = getView().getSelectionModel().getPosition();
		int insertPos = 0;

		// The insert goes at the selection start, and any selected text is replaced first; with no
		// position known, it goes at offset 0.
		if (position != null) {
			insertPos = position.getStart();
			if (position.hasSelection()) {
				replaceSelection(position.getStart(), position.getEnd());
			}
		}

		// remove composing spans
		ComposingTextHelper.removeComposingSpans(getView().getEditableText());

		DefaultStyledDocument doc = getView().getDocument();

		Object textObj = null;

		try {
			// The plain text is read before the insert, to work out the new caret. For example,
			// "abc" inserted at 5 leaves the caret at 8; if the read fails, the caret is not
			// moved.
			textObj = copiedDoc.getText(0, copiedDoc.getLength());
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}
		CjkUtils.insertDocument(doc, copiedDoc, insertPos);

		showUC.endCompoundEdit();

		String copiedStr = null;
		if (textObj != null) {
			copiedStr = textObj.toString();
		}
		if (copiedStr != null) {
			TextPosition sel = new TextPosition(insertPos + copiedStr.length(), PositionConstants.FORWARD, insertPos + copiedStr.length(), PositionConstants.FORWARD, 0, 0);
			getView().getSelectionModel().setPosition(sel);
		}

		getEditorActivity().getUndoController().flushPendingEdit();
	}

	private void pasteTextInlineFromUri(Uri uri) {
		DefaultStyledDocument doc = null;

		if (uri != null) {
			doc = readDocumentFromUri(uri);
			if (doc != null) {
				insertDocumentInline(doc);
			}
		}
	}

	/**
	 * Returns a copy of the deserialized text document, or null when the read fails or the payload
	 * is something else.
	 */
	private DefaultStyledDocument readDocumentFromUri(Uri uri) {
		CopyAction$SerializedData savedObject = null;

		InputStream is = null;
		ObjectInputStream ois = null;
		try {
			is = getEditorActivity().getContentResolver().openInputStream(uri);
			ois = new CopyInputStream(is);
			savedObject = (CopyAction$SerializedData) ois.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
				if (ois != null)
					ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		DefaultStyledDocument doc = null;

		if (savedObject != null) {
			if (savedObject.getObject() instanceof DefaultStyledDocument) {
				doc = (DefaultStyledDocument) savedObject.getObject();
				// The document handed back is a copy of the one read from the stream, not that
				// object itself.
				doc = doc.copy();
			}
		}

		return doc;
	}

	/**
	 * Reads a copied item: only the program's own classes and the Java value, collection and
	 * geometry classes they hold (and arrays of them) are read; any other class stops the read.
	 */
	private static final class CopyInputStream extends ObjectInputStream {
		CopyInputStream(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			// Array descriptors are reduced to their element class: "[Ljava.lang.String;" becomes
			// "java.lang.String", and "[I" becomes "I". A name of length 1 (a primitive array)
			// passes the check below.
			String name = desc.getName().replaceAll("^\\[+L?|;$", "");
			// The package is the text before the last dot; a name with no dot gives an empty
			// package, and unless it is a single letter it is rejected.
			String pkg = name.substring(0, Math.max(name.lastIndexOf('.'), 0));
			// Allowed are names under "com.tf.", the exact packages java.lang and java.util (not
			// their subpackages), and anything starting with "java.awt".
			if (name.length() > 1 && !name.startsWith("com.tf.") && !pkg.equals("java.lang") && !pkg.equals("java.util") && !pkg.startsWith("java.awt")) {
				throw new InvalidClassException(desc.getName(), "not a class of a copied item");
			}
			return super.resolveClass(desc);
		}
	}
}
