package com.tf.thinkdroid.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the dialog that asks for a new width and height of a shape or picture. The entered values
 * are kept between 1 and the given maximum; the hook gets them when the user confirms.
 */
public final class ResizeDialogBuilder {

    /**
     * Told the size the user confirmed.
     */
    public interface SizeChangeResultHook {
        void sizeSelected(int width, int height);
    }

    private ResizeDialogBuilder() {
    }

    /**
     * @param context the screen
     * @param width the width shown at first, in display units
     * @param height the height shown at first, in display units
     * @param maxWidth the largest width accepted
     * @param maxHeight the largest height accepted
     * @param hook told the confirmed size
     * @return the dialog, not shown yet
     */
    public static AlertDialog create(Context context, int width, int height, final int maxWidth,
            final int maxHeight, final SizeChangeResultHook hook) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);

        final EditText widthText = addField(context, content, R.string.resize_dialog_width, width);
        final EditText heightText = addField(context, content, R.string.resize_dialog_height, height);

        return new AlertDialog.Builder(context)
                .setTitle(R.string.resize_dialog_title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int w = valueOf(widthText, maxWidth);
                        int h = valueOf(heightText, maxHeight);
                        if (w > 0 && h > 0 && hook != null) {
                            hook.sizeSelected(w, h);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static EditText addField(Context context, LinearLayout content, int labelId, int value) {
        TextView label = new TextView(context);
        label.setText(labelId);
        content.addView(label);
        EditText text = new EditText(context);
        text.setInputType(InputType.TYPE_CLASS_NUMBER);
        text.setSingleLine(true);
        text.setText(String.valueOf(value));
        content.addView(text);
        return text;
    }

    /** The entered number kept within 1..max; 0 when nothing or no number is entered. */
    private static int valueOf(EditText text, int max) {
        try {
            int value = Integer.parseInt(text.getText().toString().trim());
            return Math.max(1, Math.min(value, max));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
