package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * A layer over the document view that draws the caret, so the blinking redraws only this layer
 * and not the document. The caret is drawn at the bounds the engine gives for it, while it is
 * active and in the visible half of its blink.
 */
public class WriteCaretView extends View {

	private WriteInterface writeInterface;
	private Caret caret;
	private final Bounds caretBounds = new Bounds();
	private final Paint caretPaint = new Paint();

	public WriteCaretView(Context context) {
		super(context);
		init();
	}

	public WriteCaretView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WriteCaretView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		caretPaint.setColor(Color.BLACK);
		caretPaint.setStrokeWidth(Math.max(1f, 2 * getResources().getDisplayMetrics().density));
	}

	public void setWriteInterface(WriteInterface writeInterface) {
		this.writeInterface = writeInterface;
	}

	public void setCaret(Caret caret) {
		this.caret = caret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (caret == null || !caret.isActive() || !caret.isVisible() || writeInterface == null || !(getContext() instanceof WriteDocument)) {
			return;
		}
		WriteDocument document = (WriteDocument) getContext();
		if (!writeInterface.hasCaret(document.getDocId())) {
			return;
		}
		writeInterface.getCaretBounds(document.getDocType(), document.getDocId(), caretBounds);
		float x = caretBounds.getLeft();
		canvas.drawLine(x, caretBounds.getTop(), x, caretBounds.getBottom(), caretPaint);
	}
}
