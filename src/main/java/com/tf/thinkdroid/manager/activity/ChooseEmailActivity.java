/*
 * Shows every email address from the device contacts, sorted by display name, as a checkable list.
 * onCreate must create the emails list before loadEmailContacts fills it, and only then wraps it
 * in the adapter. Tapping a row toggles the checked flag on its ContactItem and updates the row's
 * checkbox. The done button gathers the checked items into two parallel lists of names and emails
 * and returns them with RESULT_OK.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.tf.thinkdroid.manager.R;

import java.util.ArrayList;

public class ChooseEmailActivity extends ListActivity implements View.OnClickListener {

    /**
     * Filled once by loadEmailContacts and shared with the adapter, which displays the ContactItem
     * objects from it.
     */
    private ArrayList emails;
    ArrayAdapter adapter;
    ListView listView;

    /**
     * 연락처 이메일을 가져온다.
     */
    private void loadEmailContacts() {
        ContentResolver contentResolver = getContentResolver();
        Uri uri = Data.CONTENT_URI;
        String[] projection = new String[] {
                Data._ID,
                Data.CONTACT_ID,
                Data.MIMETYPE,
                Data.DATA1,
                Contacts.DISPLAY_NAME
        };
        // Restricts the Data rows to email entries, so each row is one address. A contact with
        // several addresses appears once per address.
        String where = Data.MIMETYPE + "=\"" + Email.CONTENT_ITEM_TYPE + "\"";
        String[] selectionArgs = null;
        String sortOrder = Contacts.DISPLAY_NAME + " ASC";

        Cursor cursor = contentResolver.query(uri, projection, where, selectionArgs, sortOrder);
        // A null cursor leaves the list empty. getColumnIndexOrThrow fails if a projected column
        // is missing.
        if (cursor != null) {
            int columnIndex0 = cursor.getColumnIndexOrThrow(Data.CONTACT_ID);
            int columnIndex1 = cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);
            int columnIndex2 = cursor.getColumnIndexOrThrow(Data.DATA1);

            for (int i = 0, count = cursor.getCount(); i < count; ++i) {
                cursor.moveToPosition(i);

                ContactItem item = new ContactItem();
                item.contactId = cursor.getInt(columnIndex0);
                item.name = cursor.getString(columnIndex1);
                item.email = cursor.getString(columnIndex2);

                emails.add(item);
            }
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> name_string_array_list = new ArrayList<String>();
        ArrayList<String> email_string_array_list = new ArrayList<String>();

        // Selection is read from each item's checked flag, not from the ListView's own checked
        // positions.
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ContactItem item = (ContactItem) adapter.getItem(i);

            if (item.checked) {
                item = (ContactItem) adapter.getItem(i);
                name_string_array_list.add(item.name);
                email_string_array_list.add(item.email);
            }
        }

        // The launching intent is reused as the result, so its title and text extras travel back
        // too. Index i of the name list matches index i of the email list.
        Intent intent = getIntent();
        intent.putStringArrayListExtra("name_string_array_list", name_string_array_list);
        intent.putStringArrayListExtra("email_string_array_list", email_string_array_list);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_email_activity);
        emails = new ArrayList();

        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            if (title != null) {
                setTitle(title);
            }

            Button button = (Button) findViewById(R.id.select_email_done_button);
            button.setOnClickListener(this);

            String text = intent.getStringExtra("text");
            if (text != null) {
                button.setText(text);
            }
        }

        // The contact query runs on the main thread before the adapter is built.
        loadEmailContacts();

        adapter = new ContactAdapter(this, this, emails);
        setListAdapter(adapter);

        listView = getListView();
        // Row children are not made focusable, so a row tap reaches onListItemClick.
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setFastScrollEnabled(true);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ContactItem item = (ContactItem) adapter.getItem(position);
        // The model flag is toggled first and the checkbox in the tapped row is then set to match,
        // keeping the view and the data in step.
        item.checked = !item.checked;

        super.onListItemClick(l, v, position, id);

        CheckBox checkBox = (CheckBox) v.findViewById(R.id.select_email_checkbox);
        checkBox.setChecked(item.checked);
    }

}
