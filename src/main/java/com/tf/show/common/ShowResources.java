package com.tf.show.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts the presentation model puts into documents (prompts of empty placeholders), by id.
 * The screens may replace them with the texts of the user's language.
 */
public final class ShowResources {

    private static final Map<String, String> STRINGS = new HashMap<String, String>();

    static {
        STRINGS.put("IDS_ETC_NOTEPANE_CLICKTONOTE", "Click to add notes");
        STRINGS.put("IDS_ETC_CLICKTOADDTITLE", "Click to add title");
        STRINGS.put("IDS_ETC_CLICKTOADDTEXT", "Click to add text");
        STRINGS.put("IDS_ETC_CLICKTOADDSUBTITLE", "Click to add subtitle");
    }

    private ShowResources() {
    }

    /**
     * Returns the text of the id, or the id itself when there is none.
     */
    public static synchronized String getString(String id) {
        String s = STRINGS.get(id);
        return s != null ? s : id;
    }

    public static synchronized void putString(String id, String text) {
        STRINGS.put(id, text);
    }
}
