/*
 * Hosts one AllFilesFragment in the content frame, handing it the initFileType intent extra as an
 * argument, and passes results from started activities on to it as a list reload or an exit from
 * selection mode. The back key reaches default handling only when the fragment is not Refreshable
 * or its needsRefresh returns true; that call first leaves selection mode, so a back press while
 * selecting only clears the selection.
 */
package com.tf.thinkdroid.manager.local;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tf.thinkdroid.manager.ManagerUiHelper;
import com.tf.thinkdroid.manager.Refreshable;
import com.tf.thinkdroid.manager.TemplateManager;

public class AllFilesActivity extends Activity
{
    /**
     * Kept from onCreateOptionsMenu so onOptionsItemSelected can give TemplateManager the whole
     * menu, not just the tapped item.
     */
    protected Menu optionsMenu;

    private void refreshFragment()
    {
        // onCreate places the fragment under android.R.id.content. The null and isAdded check
        // covers results that arrive while it is not attached; reloadList(true) also leaves
        // selection mode.
        AllFilesFragment f = (AllFilesFragment) this.getFragmentManager().findFragmentById(android.R.id.content);
        if (f != null && f.isAdded())
        {
            f.reloadList(true);
        }
    }

    private void endFragmentSelection()
    {
        AllFilesFragment f = (AllFilesFragment) this.getFragmentManager().findFragmentById(android.R.id.content);
        if (f != null && f.isAdded())
        {
            f.exitSelectionMode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 107 reloads only when the returned data has showHiddenFilesOptionChanged
        // set to true, and otherwise just ends selection. 104 always reloads; 108 only ends
        // selection.
        if (requestCode == 107)
        {
            if (data != null && data.getBooleanExtra("showHiddenFilesOptionChanged", false))
            {
                refreshFragment();
            }
            else
            {
                endFragmentSelection();
            }
        }
        else if (requestCode == 104)
        {
            refreshFragment();
        }
        else if (requestCode == 108)
        {
            endFragmentSelection();
        }

        // Checked for every request code: a result code of 500 is passed on to this activity's
        // caller and the activity closes.
        if (resultCode == 500)
        {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            Fragment f = this.getFragmentManager().findFragmentById(android.R.id.content);
            // Nothing happens if super.onBackPressed throws IllegalStateException; the message is
            // logged and the back press is dropped.
            if (!(f instanceof Refreshable) || ((Refreshable) f).needsRefresh())
            {
                super.onBackPressed();
            }
        }
        catch (IllegalStateException e)
        {
            Log.e("AllFilesActivity", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActionBar ab = this.getActionBar();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        int initFileType = this.getIntent().getIntExtra("initFileType", 0);
        FragmentManager fm = this.getFragmentManager();
        // After recreation the framework restores the existing fragment, and adding another would
        // stack a second list on the same container.
        if (fm.findFragmentById(android.R.id.content) == null)
        {
            Fragment f = new AllFilesFragment();
            Bundle args = new Bundle();
            args.putInt("initFileType", initFileType);

            f.setArguments(args);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(android.R.id.content, f);
            ft.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        optionsMenu = menu;
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.local_menu, menu);

        // Both menus are inflated into the same Menu, local_menu first.
        inflater.inflate(R.menu.local_browser_menu, menu);

        // The same adjustment runs again in onPrepareOptionsMenu, so item state is recomputed each
        // time the menu opens.
        ManagerUiHelper.adjustMenu(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // the template, new file and font download items, as the other list screens hand them
        TemplateManager.onMenuItemSelected(this, optionsMenu, item);
        // Every item goes through both helpers before the default handling, and the return value
        // is whatever super gives.
        ManagerUiHelper.handleMenuItem(this, item);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        ManagerUiHelper.adjustMenu(this, menu);
        return super.onPrepareOptionsMenu(menu);
    }
}
