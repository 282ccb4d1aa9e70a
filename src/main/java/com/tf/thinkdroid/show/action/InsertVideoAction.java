package com.tf.thinkdroid.show.action;

import android.net.Uri;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Puts a movie on the current slide from a URI (the gallery, the clipboard): a media shape that
 * links to the movie, played in the slide show.
 */
public final class InsertVideoAction extends ShowAction {

	/** The picture shape type, which a movie's poster frame has. */
	private static final int PICTURE_FRAME = 75;

	private final Uri uri;

	public InsertVideoAction(ShowActivity activity, Uri uri, int actionID) {
		super(activity, actionID);
		this.uri = uri;
	}

	/**
	 * Adds the movie's shape to the current slide; null when there is no slide or no URI.
	 */
	public IShape createShape() {
		Slide slide = getShowActivity().getCurrentSlide();
		if (slide == null || uri == null) {
			return null;
		}
		ShowMediaShape shape = new ShowMediaShape(true);
		shape.setShapeType(PICTURE_FRAME);
		shape.setShapeID(slide.nextShapeID());
		shape.setMediaName(uri.toString());
		slide.addShape(shape);
		return shape;
	}

	@Override
	protected boolean handleExtra(ActionContext actionContext) {
		return createShape() != null;
	}
}
