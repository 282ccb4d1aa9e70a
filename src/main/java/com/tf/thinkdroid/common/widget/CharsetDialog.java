/*
 * Picks a text charset for a binary source and reports it through a CharsetSelectionListener. show
 * runs a detector over the whole source, and a supported result with confidence 100 goes straight
 * to onCharsetSelected with no dialog. Otherwise it builds a dialog with a spinner of charsets
 * that have a localized display name and a scrolling preview of the first bytes decoded with the
 * chosen charset. The dialog also has an OK button that reports the choice and a back key handler
 * that calls onCancel. Each call of show builds its own lists and views, and nothing is kept
 * between calls.
 */
package com.tf.thinkdroid.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tf.base.TFLog;
import com.tf.common.i18n.CharsetDetectResult;
import com.tf.common.i18n.CharsetDetector;
import com.tf.common.util.ResourceBundleReader;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A dialog that is shown when a user need to select a charset
 */
public final class CharsetDialog {

    /**
     * displays a dialog that lets a user select a charset
     * 
     * @param sourceBinay
     * @param listener the listener which getss notified about user's selection
     */
    public static void show(final Context context, final RoBinary sourceBinay, final CharsetSelectionListener listener) {

        // Maps lower-cased charset names to localized display names; lower-casing here and at the
        // lookup below makes the match ignore case, so a bundle key spelled UTF-8 also matches
        // utf-8.
        Map<String, String>displayTable = new HashMap<String, String>();
        
        // init display name map
        try {
            // Any failure loading or reading the bundle is only logged, leaving the table partly
            // filled or empty; charsets without an entry are left out of the list below.
            ResourceBundleReader res =
                ResourceBundleReader.getBundle("com.tf.common.i18n.resources.Charset",//$NON-NLS-1$
                        Locale.getDefault(), CharsetDialog.class.getClassLoader());
            
            Enumeration<String> enu = res.getKeys();
            while (enu.hasMoreElements()) {
                String key = enu.nextElement();
                String value = res.getString(key);
                displayTable.put(key.toLowerCase(), value);
            }
        } catch(Exception e) {
            TFLog.logFine(TFLog.Category.COMMON, "", e);
        }
        
        // detect charset
        CharsetDetectResult detectResult = null;

        // The stream is closed in finally whether detection succeeded or threw; an IOException
        // leaves detectResult null, which leads to the dialog with the platform default placed
        // first.
        InputStream is = null;
        try {
            is = sourceBinay.createInputStream();
            CharsetDetector charsetDetector = new CharsetDetector();
            charsetDetector.setInput(is);
            detectResult = charsetDetector.detect();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Skipping the dialog needs a result, a confidence of exactly 100 and a name the runtime
        // supports: UTF-8 at 100 is reported at once, while UTF-8 at 90 still opens the dialog
        // with UTF-8 placed first.
        if (null != detectResult  && 100 == detectResult.getConfidence()
                && Charset.isSupported(detectResult.getCharsetName())) {
            // if charset detector can detect a supported charset with correctness 100,
            // use the detected charset.
            listener.onCharsetSelected(detectResult.getCharsetName());
        } else {
            // if charset detector can't detect charset, 
            // show a dialog and let a user decide.
            android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(context);
            
            // make charset list
            Collection<Charset> charsetVector = Charset.availableCharsets().values();
            final ArrayList<CharsetItem> displayCharsetList = new ArrayList<CharsetItem>();
            CharsetItem firstCharsetItem = null;
            // The detected name is used whatever its confidence, as long as the runtime supports
            // it; otherwise the platform default is used.
            String defaultCharsetName = 
                (null != detectResult && Charset.isSupported(detectResult.getCharsetName())) 
                ? detectResult.getCharsetName() : Charset.defaultCharset().name();
            
            // Keeps only charsets with a display name; the one equal to defaultCharsetName,
            // ignoring case, is held aside so the sort cannot move it.
            for (Charset charset : charsetVector) {
                CharsetItem item = null;
                String displayName = displayTable.get(charset.name().toLowerCase());
                if (null != displayName) {
                    item = new CharsetItem();
                    item.charsetName = charset.name();
                    item.displayName = displayName;
                }
                
                if (null != item) {
                    if (!charset.name().equalsIgnoreCase(defaultCharsetName)) {
                        displayCharsetList.add(item);
                    } else {
                        firstCharsetItem = item;
                    }
                }
            }
            // Sorts by display name through CharsetItem.compareTo, then puts the default at index
            // 0 so the spinner starts on it; if the default has no display name, the
            // alphabetically first entry comes first.
            Collections.sort(displayCharsetList);
            if (null != firstCharsetItem) {
                displayCharsetList.add(0, firstCharsetItem);
            } 
            
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            builder.setView(layout);
                
            final Spinner spinner = new Spinner(context);
            spinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                
            // The adapter shows each item through CharsetItem.toString, which gives the display
            // name.
            ArrayAdapter<CharsetItem> adapter = new ArrayAdapter<CharsetItem>(
                    context, 
                    android.R.layout.simple_spinner_item,
                    displayCharsetList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            layout.addView(spinner);
            
            final TextView tv;
            
            // The preview scrolls inside a fixed height taken from a dimension resource, so a long
            // preview does not grow the dialog.
            ScrollView scrollView = new ScrollView(context);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                    context.getResources().getDimensionPixelSize(R.dimen.tw_search_dialog_text_field_height)));
                
            tv = new TextView(context);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setPadding(5,5,5,5);
            scrollView.addView(tv);
            layout.addView(scrollView);
            
            // The preview uses at most the first 200 bytes; a shorter source gives a shorter
            // preview.
            int length = Math.min(200, sourceBinay.size());
            final byte [] buff = sourceBinay.getBytes(0, length);
                
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView parent, View view,
                        int position, long id) {
                    try {
                        String str;                
                        // Decodes the same byte prefix with the charset at the selected position,
                        // so spinner positions must match displayCharsetList indexes.
                        str = new String(buff, displayCharsetList.get(position).charsetName);
                        // CRLF is replaced before a lone CR, so each CRLF pair becomes one newline
                        // rather than two.
                        str = str.replaceAll("\r\n", "\n").replaceAll("\r", "\n");
                        // Drops the final character when there are at least two, so "ab\n" shows
                        // as "ab"; a one-character preview is shown unchanged.
                        if (str.length() > 1) {
                            str = str.substring(0, str.length() - 1);
                        }
                        tv.setText(str);
                    } catch (UnsupportedEncodingException e) {
                        // A name the runtime cannot decode only prints a trace and leaves the
                        // previous preview text in place.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView parent) {
                }
        
             });
                 
             
             // OK reports the name at the spinner's current position.
             builder.setPositiveButton(R.string.ok,  
                     new DialogInterface.OnClickListener() {

                         public void onClick(DialogInterface dialog, int which) {
                             listener.onCharsetSelected(displayCharsetList.get(spinner.getSelectedItemPosition()).charsetName);
                         }
                 });
             
             // The back key is consumed on both down and up; only the up event calls onCancel and
             // dismisses, so the listener hears one cancel per press.
             builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                     if (keyCode == KeyEvent.KEYCODE_BACK) {
                         if (event.getAction() == KeyEvent.ACTION_UP) {
                             listener.onCancel();
                             dialog.dismiss();
                         }
                         return true;
                     } else {
                         return false;
                     }
                 }
            });
           
            String strTitle = context.getString(R.string.document_select_charset);
            builder.setTitle(strTitle);
            // prevent dismissing the dialog by touching outside of it.
            AlertDialog alerDialog = builder.create();
            // With outside touches ignored, a user closes the dialog through OK or the back key.
            alerDialog.setCanceledOnTouchOutside(false);
            alerDialog.show();
        }
    }
    
    /**
     * The class is only used through the static show.
     */
    private CharsetDialog() {}
}
