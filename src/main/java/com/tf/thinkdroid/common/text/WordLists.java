package com.tf.thinkdroid.common.text;

import android.content.Context;
import android.database.Cursor;
import android.provider.UserDictionary;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The words offered to complete what is typed: those the user added to the device's dictionary
 * and those the program ships (one a line in the asset "words.txt", when there is one).
 */
public final class WordLists {

    private static String[] defaultWords;

    private WordLists() {
    }

    /**
     * The words of the user's dictionary; none when the dictionary cannot be read. The shipped
     * words are read with them.
     */
    public static Set<String> getUserWords(Context context) {
        load(context);
        Set<String> words = new LinkedHashSet<String>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                    new String[] { UserDictionary.Words.WORD }, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    String w = c.getString(0);
                    if (w != null && w.length() > 0) {
                        words.add(w);
                    }
                }
            }
        } catch (RuntimeException e) {
            // no dictionary provider (or no permission to read it): no user words
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return words;
    }

    /** The words the program ships (none before the user's words were read). */
    public static synchronized String[] getDefaultWords() {
        if (defaultWords == null) {
            return new String[0];
        }
        return defaultWords;
    }

    /** Reads the shipped words from the program's assets (once). */
    private static synchronized void load(Context context) {
        if (defaultWords != null) {
            return;
        }
        List<String> words = new ArrayList<String>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                context.getAssets().open("words.txt"), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    words.add(line);
                }
            }
        } catch (java.io.IOException e) {
            // no shipped word list
        }
        defaultWords = words.toArray(new String[words.size()]);
    }
}
