/*
 * Runs a cell shift for its ShiftCellsAction on a worker thread while a progress dialog is shown.
 * The background step widens the one selection it is given and asks the owner which merged ranges
 * that selection touches. It then either applies the edit at once through execute2 or posts a
 * question to the UI thread, and UnmergeConfirmListener handles the answer. onPreExecute and
 * onPostExecute run on the UI thread and own the progress dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.calc.doc.util.Messages;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.util.DialogUtils;

public final class ApplyRangeTask extends AsyncTask {
  final ShiftCellsAction owner;

  protected ApplyRangeTask(ShiftCellsAction owner) {
      this.owner = owner;
  }

  private ProgressDialog progressDialog = null;
  protected final Object doInBackground(Object[] params) {
      // runAsync passes a one-element CellRange2 array, and only that first element is read.
      final CellRange2 selection = owner.extendRanges(((CellRange2[]) params)[0]);
      final CellRange[] targetRanges = owner.getTargetRanges(selection);

      // getTargetRanges returns null when no merged range is touched, so either case here applies
      // the edit on the worker thread without asking.
      if (owner.isSelectionEmpty() || targetRanges == null) {
          owner.execute2();
      } else {
          // ask before merged cells get unmerged
          owner.getEditorActivity().runOnUiThread(new Runnable() {
              public final void run() {
                  AlertDialog.Builder alert = new AlertDialog.Builder(owner.getEditorActivity());

                  alert.setTitle(R.string.calc_about_title);
                  alert.setMessage(Messages.getString("ID_MSG_SOME_MERGED_CELLS_WOULD_BE_UNMERGED"));

                  alert.setPositiveButton(R.string.write_dialog_yes, new UnmergeConfirmListener(owner));

                  alert.setNeutralButton(R.string.compress_cancel, new UnmergeConfirmListener(owner));


                  alert.create();
                  alert.show();
              }
          });
      }

      // The result is unused, and returning right after posting the question lets onPostExecute
      // close the progress dialog while the question is still open.
      return null;
  }

  protected final void onPostExecute(Object result) {
      // task finished
      if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.cancel();
      }
  }

  protected final void onPreExecute() {
      if (progressDialog == null) {
          progressDialog = DialogUtils.createProgressDialog(owner.getEditorActivity(), progressDialog);
      }
      // The isShowing check keeps an already visible dialog from being shown a second time.
      if (!progressDialog.isShowing()) {
          progressDialog.show();
      }
  }
}
