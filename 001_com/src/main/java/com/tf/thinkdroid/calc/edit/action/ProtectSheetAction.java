package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Protects the active sheet (protect true), with the password typed in its dialog (none when left
 * empty), or takes the protection off (protect false), asking for the password when it has one.
 * Both are undoable steps.
 */
public final class ProtectSheetAction extends CalcEditorAction {

	private final boolean protect;

	public ProtectSheetAction(TFActivity activity, int actionID, boolean protect) {
		super(activity, actionID);
		this.protect = protect;
	}

	@Override
	public boolean isEnabled() {
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		return sheet != null && sheet.getProtection().isEnabled() != protect;
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null) {
			return;
		}
		final SheetProtection protection = sheet.getProtection();
		if (protection.isEnabled() == protect) {
			return;
		}
		if (!protect && !protection.hasPassword()) {
			setProtected(activity, sheet, false, null);
			return;
		}
		final EditText field = new EditText(activity);
		field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(activity)
				.setTitle(protect ? R.string.menu_mdi_protect_sheet : R.string.menu_mdi_unprotect_sheet).setView(field)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String password = field.getText().toString();
						if (protect) {
							setProtected(activity, sheet, true, password);
						} else if (protection.checkPassword(password)) {
							setProtected(activity, sheet, false, null);
						} else {
							activity.showToast(activity.getString(R.string.wrong_password_alarm));
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** Turns the sheet's protection on (with the password, none when empty) or off. */
	static void setProtected(final CalcEditorActivity activity, final CalcSheet sheet, final boolean on,
			final String password) {
		final SheetProtection protection = sheet.getProtection();
		final String oldHash = protection.password;
		final boolean oldHasPassword = protection.hasPassword;
		Runnable apply = new Runnable() {
			public void run() {
				protection.setEnabled(on);
				protection.setPassword(on ? password : null);
				activity.refreshActionStatesOnUi();
			}
		};
		apply.run();
		SheetEdits.addEdit(activity, SheetEdits.edit(on ? "Protect Sheet" : "Unprotect Sheet", new Runnable() {
			public void run() {
				protection.setEnabled(!on);
				protection.password = oldHash;
				protection.hasPassword = protection.passwordEnabled = oldHasPassword;
				activity.refreshActionStatesOnUi();
			}
		}, apply));
	}
}
