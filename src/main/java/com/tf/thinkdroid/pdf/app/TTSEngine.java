package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads a page's text aloud, sentence by sentence, through Android's TextToSpeech: getSentence(i)
 * is the page's sentence i (null past the last); done runs (on the speech thread) when a sentence
 * has been spoken.
 */
public final class TTSEngine extends UtteranceProgressListener implements TextToSpeech.OnInitListener
{
    private final TextToSpeech speech;
    private final ArrayList<String> sentences = new ArrayList<String>();
    private final Runnable done;
    private String pending;

    public TTSEngine(Context context, Runnable done)
    {
        this.done = done;
        speech = new TextToSpeech(context, this);
        speech.setOnUtteranceProgressListener(this);
    }

    /** Makes text the sentences to read. */
    public void setText(String text)
    {
        sentences.clear();
        BreakIterator breaks = BreakIterator.getSentenceInstance(Locale.getDefault());
        text = text.replace('\n', ' ');
        breaks.setText(text);
        for (int start = breaks.first(), end = breaks.next(); end != BreakIterator.DONE; start = end, end = breaks.next())
        {
            String sentence = text.substring(start, end).trim();
            if (!sentence.isEmpty())
                sentences.add(sentence);
        }
    }

    public String getSentence(int index)
    {
        return index >= 0 && index < sentences.size() ? sentences.get(index) : null;
    }

    /** Speaks the sentence (once the engine is ready). */
    public void speak(String sentence)
    {
        pending = sentence;
        speech.speak(sentence, TextToSpeech.QUEUE_FLUSH, null, "pdf");
    }

    /** The sentence spoken last. */
    public String getSpoken()
    {
        return pending;
    }

    public void stop()
    {
        speech.stop();
    }

    public void shutdown()
    {
        speech.shutdown();
    }

    public void onInit(int status)
    {
    }

    @Override
    public void onStart(String id)
    {
    }

    @Override
    public void onDone(String id)
    {
        done.run();
    }

    @Override
    public void onError(String id)
    {
        done.run();
    }
}
