/*
 * Dialog confirm handler for a text box font size. It parses the typed text with the given
 * NumberFormat and accepts only values from 8 to 96 inclusive. An accepted value is saved as the
 * tfp_text_box_font_size preference, applied to the annotation as a TextAnnotation, and the
 * annotations are redrawn.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;

import java.text.NumberFormat;

import com.tf.thinkdroid.pdf.cpdf.Annotation;
import com.tf.thinkdroid.pdf.cpdf.TextAnnotation;

final class RenderView$29 implements android.content.DialogInterface.OnClickListener {
	RenderView$29(RenderView renderView, NumberFormat format, AutoCompleteTextView input,
            Annotation annotation) {
		this.renderView = renderView;
		this.format = format;
		this.input = input;
		this.annotation = annotation;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			// parse throws ParseException on text with no leading number. That lands in the same
			// catch as a value out of range, so both show the same message.
			float f = format.parse(input.getText().toString()).floatValue();
			// The negated comparisons also reject NaN, since every comparison with NaN is false.
			// For example, 12 passes, while 7.5 and 100 throw.
			if(!(f >= 8F) || !(f <= 96F))
				throw new Exception();
			PreferenceManager.getDefaultSharedPreferences(renderView.getContext()).edit()
			        .putFloat("tfp_text_box_font_size", f).commit();
			((TextAnnotation) annotation).setFontSize(f);
			renderView.gestureHandler.reset();
			renderView.redrawAnnotations();
		} catch(Exception exception) {
			// Any failure, including a ClassCastException when the annotation is not a
			// TextAnnotation, shows the range message, and nothing is saved.
			MessageHelper.show(renderView.activity, R.string.pdf_font_size_range, false, false);
		}
	}

	final RenderView renderView;
	final NumberFormat format;
	final AutoCompleteTextView input;
	final Annotation annotation;
}
