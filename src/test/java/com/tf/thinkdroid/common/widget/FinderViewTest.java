/*
 * Exercises the find-and-replace bar under Robolectric by typing into its edit fields, clicking
 * its buttons by resource id and reading back the callbacks it fired. The setUp step wires every
 * listener to append a short tagged string to one shared list, so each test's expectation is a
 * single toString of that list in call order. The tests cover how the typed keyword, replace mode
 * and a search that found nothing turn the next, previous and replace buttons on and off.
 */
package com.tf.thinkdroid.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinderViewTest {

    private FinderView finder;
    /**
     * JUnit builds a new instance for each test method, so the list starts empty in every test;
     * listeners append in the order the finder calls them, for example "[keyword total, next
     * total]".
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        // The activity is fully set up and the finder made its content view so the bar is attached
        // before any button is clicked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        finder = new FinderView(activity);
        activity.setContentView(finder);
        finder.setOnNextListener(new OnNextListener() {
            public void onNext() {
                // The keyword is read when the callback runs, so each entry shows what the find
                // field held at that moment.
                events.add("next " + finder.getFindKeyword());
            }
        });
        finder.setOnPreviousListener(new OnPreviousListener() {
            public void onPrevious() {
                events.add("previous " + finder.getFindKeyword());
            }
        });
        finder.setOnReplaceListener(new OnReplaceListener() {
            public void onReplace() {
                events.add("replace " + finder.getFindKeyword() + " -> " + finder.getReplaceKeyword());
            }
        });
        finder.setOnCancelListener(new OnCancelListener() {
            public void onCancel() {
                events.add("cancel");
            }
        });
        // Both keyword fields report through one listener; the "keyword" and "replacement" tags
        // tell the two apart in the list.
        finder.setOnKeywordChangeListener(new OnKeywordChangeListener() {
            public void onKeywordChange(CharSequence keyword) {
                events.add("keyword " + keyword);
            }

            public void onReplaceKeywordChange(CharSequence keyword) {
                events.add("replacement " + keyword);
            }
        });
    }

    /**
     * Looks buttons up inside the finder itself by id; every id used in these tests is one of the
     * finder's own buttons.
     */
    private View button(int id) {
        return finder.findViewById(id);
    }

    @Test
    public void findNextAndPreviousRunWithTheKeyword() {
        View next = button(R.id.tf_thinkdroid_commons_finder_find_next_button);
        View previous = button(R.id.tf_thinkdroid_commons_finder_find_previous_button);
        // With an empty find field the next button starts disabled.
        assertFalse("nothing to find yet", next.isEnabled());

        finder.getFindEditText().setText("total");
        assertTrue(next.isEnabled());
        assertTrue(previous.isEnabled());
        next.performClick();
        previous.performClick();
        // An Enter key down on the find field is expected to count as one more next, the fourth
        // entry below.
        finder.getFindEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // The one keyword entry comes from the single setText; the next three follow the two
        // clicks and the Enter key in that order.
        assertEquals("[keyword total, next total, previous total, next total]", events.toString());

        // Emptying the field must turn next off again.
        finder.getFindEditText().setText("");
        assertFalse(next.isEnabled());
    }

    @Test
    public void replaceModeReplacesAndCancels() {
        finder.getFindEditText().setText("2015");
        // Replace mode is switched on after the keyword is typed, so the replacement text is then
        // reported under its own tag.
        finder.setReplaceMode(true);
        finder.getReplaceEditText().setText("2016");
        button(R.id.tf_thinkdroid_commons_finder_replace_button).performClick();
        // Cancel is expected to leave replace mode and report a plain "cancel" entry.
        button(R.id.tf_thinkdroid_commons_finder_replace_cancel_button).performClick();

        assertEquals("[keyword 2015, replacement 2016, replace 2015 -> 2016, cancel]", events.toString());
        assertFalse(finder.isReplaceMode());
        // The replace button's parent row is the part expected to be hidden with GONE once replace
        // mode is cancelled.
        assertEquals(View.GONE, ((View) button(R.id.tf_thinkdroid_commons_finder_replace_button).getParent()).getVisibility());
    }

    @Test
    public void emptyingTheKeywordInReplaceModeDisablesReplace() {
        finder.getFindEditText().setText("a");
        finder.setReplaceMode(true);
        View replace = button(R.id.tf_thinkdroid_commons_finder_replace_button);
        assertTrue(replace.isEnabled());
        // Clearing the keyword disables replace even while replace mode stays on.
        finder.getFindEditText().setText("");
        assertFalse(replace.isEnabled());
        // A click on the disabled button must not produce a "replace a" entry.
        replace.performClick();
        assertFalse(events.toString().contains("replace a"));
    }

    @Test
    public void replaceStaysDisabledAfterASearchThatFoundNothing() {
        finder.getFindEditText().setText("a");
        finder.setReplaceMode(true);
        // Marks the last search as having found nothing; turning replace mode off and on again
        // must not re-enable the replace button.
        finder.setTextFinded(false);
        finder.setReplaceMode(false);
        finder.setReplaceMode(true);
        assertFalse(button(R.id.tf_thinkdroid_commons_finder_replace_button).isEnabled());
    }
}
