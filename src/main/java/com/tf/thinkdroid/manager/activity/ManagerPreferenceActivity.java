/*
 * Settings screen whose preferences are stored in the "TFManagerPrefs" SharedPreferences file and
 * defined by an XML resource. In code it adds a template-reset entry that deletes downloaded
 * template folders and a version file from external storage in the background. It also sets up the
 * back-key choice list and an entry that opens CacheManagementActivity. When the user leaves by
 * back or up, it reports whether the show-hidden-files setting changed since the screen opened and
 * whether the template reset succeeded.
 */
package com.tf.thinkdroid.manager.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.tf.thinkdroid.common.activity.CacheManagementActivity;
import com.tf.thinkdroid.common.preference.TFPreference;
import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.local.LocalFileManager;

import java.io.File;

public class ManagerPreferenceActivity extends PreferenceActivity {
    /**
     * Captured in onCreate so the exit handlers can report whether the hidden-files option changed
     * during this visit.
     */
    private boolean initialShowHidden;
    private ListPreference downloadDirPref;
    ListPreference backKeyPref;
    String[] backKeyLabels;
    TFPreference templatePref;
    /**
     * Set to true only after a reset removes the calc template and version files; set to false
     * when deletion throws. It is returned to the caller on exit.
     */
    boolean resetDownloadTemplate;
    private Preference cacheManagementPref;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            String selected_dir = data.getStringExtra("selected_dir");
            downloadDirPref.setSummary(selected_dir);
            downloadDirPref.setValue("specified");
            AppPreferences.getInstance(this).setDownloadDir(selected_dir);

        } else if (requestCode ==2 && resultCode == 500){
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName("TFManagerPrefs");
        addPreferencesFromResource(R.xml.manager_preference);
        this.initialShowHidden = AppPreferences.getInstance(this).isShowHiddenFiles();

        final File showTemplateFile = new File(Environment.getExternalStorageDirectory(), ".Hnc/HOffice9/Shared/TemplateLite/ShowTemplate");
        final File calcTemplateFile = new File(Environment.getExternalStorageDirectory(), ".Hnc/HOffice9/Shared/TemplateLite/CalcTemplate");
        final File versionInfoFile = new File(Environment.getExternalStorageDirectory(), ".Hnc/versionInfo");

        this.templatePref = new TFPreference(this);
        this.templatePref.setTitle(R.string.manager_pref_reset_download_title);
        this.templatePref.setSummary(R.string.manager_pref_reset_download_summary);

        // Define the task
        final LocalFileManager localManager = new LocalFileManager(this);
        // Each click queues one AsyncTask on the serial executor, so repeated clicks run their
        // deletions one after another, never concurrently.
        this.templatePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                new AsyncTask<Void, Void, Void>() {
                    ProgressDialogFragment progressDialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        progressDialog = new ProgressDialogFragment();
                        // The dialog cannot be cancelled, which keeps the screen blocked until
                        // deletion finishes.
                        progressDialog.setCancelable(false);
                        progressDialog.show(getFragmentManager(), "ProgressDialogFragment");
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            localManager.deleteRecursively(calcTemplateFile, ManagerPreferenceActivity.this);
                            localManager.deleteRecursively(showTemplateFile, ManagerPreferenceActivity.this);
                            localManager.deleteRecursively(versionInfoFile, ManagerPreferenceActivity.this);

                        } catch (Exception ex) {
                            // Any deletion failure clears the flag, though onPostExecute may set
                            // it again if the files are gone anyway.
                            resetDownloadTemplate = false;
                            ex.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        progressDialog.dismiss();

                        // The entry is disabled and the reset is marked done once the calc
                        // template and version info files no longer exist; otherwise it stays
                        // enabled for another try.
                        if (!calcTemplateFile.exists() && !versionInfoFile.exists()) {
                            templatePref.setEnabled(false);
                            resetDownloadTemplate = true;

                        } else {
                            templatePref.setEnabled(true);
                        }
                    }

                }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

                // Returning false lets the preference's default click handling continue.
                return false;
            }
        });

        getPreferenceScreen().addPreference(this.templatePref);
        // The reset entry is enabled at start only when all three template items exist.
        if (showTemplateFile.exists() && calcTemplateFile.exists() && versionInfoFile.exists()) {
            this.templatePref.setEnabled(true);
        } else {
            this.templatePref.setEnabled(false);
        }

        /**  BackKey preference */
        Resources resources = getResources();
        if (resources.getBoolean(R.bool.device_is_handset)) {
            this.backKeyLabels = resources.getStringArray(R.array.back_key_labels);
        } else {
            this.backKeyLabels = resources.getStringArray(R.array.back_key_labels_tablet);
        }

        backKeyPref = (ListPreference) findPreference("back_key");

        String backKeyContent = AppPreferences.getInstance(this).getBackKey();
        backKeyPref.setValue(backKeyContent);
        // Summaries are looked up by index, so the label arrays must line up with
        // BACK_KEY_OPTIONS. Example: a stored value equal to the second option gives index 1 and
        // the summary backKeyLabels[1].
        backKeyPref.setEntryValues((CharSequence[]) AppPreferences.BACK_KEY_OPTIONS.toArray(new CharSequence[0]));

        int backKeyIndex = backKeyPref.findIndexOfValue(backKeyContent);
        backKeyPref.setSummary(backKeyLabels[backKeyIndex]);
        backKeyPref.setNegativeButtonText(R.string.Common_Dialog_Cancel);

        backKeyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String entry = newValue.toString();
                int index = backKeyPref.findIndexOfValue(entry);
                backKeyPref.setSummary(backKeyLabels[index]);
                backKeyPref.setValue(entry);
                // Returning true lets the new value be stored as well.
                return true;
            }
        });

        // Add cache management preference handler
        cacheManagementPref = this.findPreference("cache_management");
        cacheManagementPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(ManagerPreferenceActivity.this,CacheManagementActivity.class);
                // Request code 2 ties the result to the 500 check in onActivityResult.
                startActivityForResult(intent,2);
                return true;
            }
        });

        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB  &&  getActionBar() != null ) {
            getActionBar().setDisplayHomeAsUpEnabled( true );
        }
    }

    /*
     * To handle back button press, we need to put extra data in intent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before super handles the back key, so the caller receives
            // RESULT_OK with both flags.
            boolean isShowHiddenOptionChanged = this.initialShowHidden != AppPreferences.getInstance(this).isShowHiddenFiles();
            Intent data = new Intent();
            data.putExtra("showHiddenFilesOptionChanged", isShowHiddenOptionChanged);
            data.putExtra("resetDownloadTemplate", this.resetDownloadTemplate);
            this.setResult(RESULT_OK, data);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if( item.getItemId() == android.R.id.home ) {
            boolean isShowHiddenOptionChanged = this.initialShowHidden != AppPreferences.getInstance(this).isShowHiddenFiles();
            Intent data = new Intent();
            data.putExtra("showHiddenFilesOptionChanged", isShowHiddenOptionChanged);
            data.putExtra("resetDownloadTemplate", this.resetDownloadTemplate);
            // The up button returns android.R.id.home as the result code rather than RESULT_OK, so
            // callers must check for that value.
            setResult(android.R.id.home, data);

            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values are read again from AppPreferences each time the screen returns to the
        // foreground, so the summary and checkboxes reflect the stored values.
        int index = this.backKeyPref.findIndexOfValue(AppPreferences.getInstance(this).getBackKey());
        this.backKeyPref.setSummary(this.backKeyLabels[index]);

        CheckBoxPreference confirmDeletePref = (CheckBoxPreference) this.findPreference("confirm_deletion");
        confirmDeletePref.setChecked(AppPreferences.getInstance(this).isDeletionConfirmed());

        CheckBoxPreference showHiddenFilesPref = (CheckBoxPreference) this.findPreference("show_hidden_files");
        showHiddenFilesPref.setChecked(AppPreferences.getInstance(this).isShowHiddenFiles());
    }
}
