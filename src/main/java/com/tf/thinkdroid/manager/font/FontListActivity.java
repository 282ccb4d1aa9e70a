/*
 * Lists installed fonts read from the font content provider. Rows whose font file no longer exists
 * are dropped and deleted, and an entry is removed from the grid when the adapter reports the font
 * removed. Up returns the home item id as the result code and closes.
 */
package com.tf.thinkdroid.manager.font;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.font.task.FontRemoveListener;
import com.tf.thinkdroid.manager.provider.FontProvider;

import java.util.ArrayList;

/**
 * Font List Activity class.
 */
public class FontListActivity extends Activity implements FontRemoveListener {

    /** Font Adapter */
    private FontListAdapter fontAdapter;

    /**
     * Called through the remove listener registered in onCreate. The record is taken out of the
     * adapter and the grid is redrawn.
     */
    @Override
    public final void onFontRemoved(FontRecord record) {
        fontAdapter.remove(record);
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.doc_manager_fragment_font_list);
        
        // Set ActionBar
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // No background load happens here, so the progress indicator is hidden at once and the
        // empty message shows if no fonts remain.
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.empty).setVisibility(View.VISIBLE);

        TextView title = (TextView) findViewById(R.id.recent_title);
        title.setText(R.string.a3y_installed_fonts_title);
        title.setTextColor(Color.WHITE);

        fontAdapter = new FontListAdapter(this);

        ArrayList<FontRecord> fontList = new ArrayList<FontRecord>();
        Uri uri = FontProvider.getBaseUri(this);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            // Column indexes are resolved once, before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException if the provider lacks any of these columns.
            int count = cursor.getCount();
            int idColumn = cursor.getColumnIndexOrThrow("_id");
            int nameColumn = cursor.getColumnIndexOrThrow("filename");
            int sizeColumn = cursor.getColumnIndexOrThrow("description");
            int meta = cursor.getColumnIndexOrThrow("meta");
            int dateColumn = cursor.getColumnIndexOrThrow("mdate");

            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);

                // The description column, held in sizeColumn, is read as a long.
                fontList.add(
                        new FontRecord(
                                cursor.getString(idColumn),
                                cursor.getString(nameColumn),
                                cursor.getLong(sizeColumn),
                                cursor.getString(meta),
                                cursor.getString(dateColumn)
                        )
                );
            }

            cursor.close();
        }

        ArrayList<FontRecord> existFonts = new ArrayList<FontRecord>();
        // Remove file meta for non-existing font file.
        for(FontRecord item : fontList) {
            // Records whose exists flag is false are kept out of the adapter and deleted from the
            // provider by id. COLLATE NOCASE makes that id match ignore case.
            if(item.exists) {
                existFonts.add(item);
            } else {
                String whereClause = "_id=\"" + item.getId() + "\" COLLATE NOCASE";
                getContentResolver().delete(uri, whereClause, null);
            }
        }

        // The listener is set after the list is filled, so removals reported from then on call
        // onFontRemoved.
        fontAdapter.addAll(existFonts);
        fontAdapter.setRemoveListener(this);

        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(fontAdapter);
        grid.setEmptyView(findViewById(R.id.custom_empty));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(android.R.id.home);
            finish();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }
}
