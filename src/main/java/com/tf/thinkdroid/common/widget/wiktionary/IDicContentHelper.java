package com.tf.thinkdroid.common.widget.wiktionary;

/**
 * Shows what a dictionary lookup found for a word.
 */
public interface IDicContentHelper {

    /**
     * The languages the dictionary is looked up in, by the language code of its wiki.
     */
    enum Languages {
        ENGLISH("en"), KOREAN("ko"), JAPANESE("ja"), CHINESE("zh"), FRENCH("fr"), GERMAN("de"),
        SPANISH("es"), ITALIAN("it"), PORTUGUESE("pt"), RUSSIAN("ru");

        private final String code;

        Languages(String code) {
            this.code = code;
        }

        /** The language code, e.g. "en". */
        public String getCode() {
            return code;
        }
    }

    /** The word's entry was found; content is its plain text. */
    void onContentLoaded(String word, String content);

    /** The word has no entry, or the dictionary could not be reached. */
    void onContentFailed(String word);
}
