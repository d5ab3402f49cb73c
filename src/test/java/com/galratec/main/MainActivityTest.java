/*
 * Drives a MainActivity that Robolectric creates, starts and resumes, then checks the goal and
 * help tabs, the help text, the new card's note, how typed dates get slashes and errors, and what
 * saving does. Each check works through views looked up by id. Clicks go through tap, which then
 * drains the main looper, so that queued fragment changes and dialog changes have run before the
 * next assertion. Saved values are read back through a new StorageData on the same context. A
 * second activity built inside one test shows that the saved card loads again on a new launch.
 */
package com.galratec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratec.R;
import com.galratec.fragments.GoalFragment;
import com.galratec.fragments.HelpFragment;
import com.galratec.storage.StorageData;
import com.galratec.utils.Commons;
import com.galratec.views.LinedEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Runs the jobs from the app's start: MainActivity as Robolectric launches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * This is the error text the date field must show for any date that is out of range or not
     * finished.
     */
    private static final String ERROR = "Enter a valid date: DD/MM/YYYY";
    /**
     * This is the current year plus one, so that typed dates lie in the future. NEXT_YEAR - 2
     * gives a past year, which the date checks must refuse.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /**
     * JUnit makes a new test instance for each method, so every test starts from a newly set-up
     * activity.
     */
    private final MainActivity activity =
            Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void startShowsGoalScreenWithGoalTabMarked() {
        assertTrue(screen() instanceof GoalFragment);
        assertTab(R.id.tv_goalCard, "Goal card", R.color.main_color,
                R.id.image_goalCard, R.drawable.icon_goal_selected);
        assertTab(R.id.tv_help, "Help", R.color.gray_808080,
                R.id.imageView_help, R.drawable.icon_help_default);
    }

    @Test
    public void tabsSwitchScreensAndBackReturnsToGoal() {
        // The first fragment is kept so that a later check can prove the goal tab builds a new
        // fragment rather than showing this one again.
        final Fragment firstGoal = screen();
        tap(R.id.layout_help);
        assertTrue(screen() instanceof HelpFragment);
        assertTab(R.id.tv_help, "Help", R.color.main_color,
                R.id.imageView_help, R.drawable.icon_help_selected);
        assertTab(R.id.tv_goalCard, "Goal card", R.color.gray_808080,
                R.id.image_goalCard, R.drawable.icon_goal_default);

        // Back from help must lead to the goal screen. idle lets the back-stack pop finish before
        // the check.
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof GoalFragment);

        tap(R.id.layout_help);
        tap(R.id.layout_goal_card);
        assertTrue(screen() instanceof GoalFragment);
        // Switching tabs swaps in a new GoalFragment, and the back stack must end up empty, so
        // back presses do not build up.
        assertNotSame(firstGoal, screen());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTab(R.id.tv_goalCard, "Goal card", R.color.main_color,
                R.id.image_goalCard, R.drawable.icon_goal_selected);
    }

    @Test
    public void helpTabShowsHowToUseTheCard() {
        tap(R.id.layout_help);
        // This expects the help layout's root to be a ViewGroup whose first child is the TextView.
        // Any other layout makes this cast throw.
        final TextView text = (TextView) ((ViewGroup) screen().getView()).getChildAt(0);
        final String help = text.getText().toString();
        assertTrue(help, help.contains("goal") && help.contains("DD/MM/YYYY")
                && help.contains("Save"));
    }

    @Test
    public void newCardHoldsOpeningSentenceOnLinesAndEmptyDate() {
        final LinedEditText note = activity.findViewById(R.id.et_note_main);
        final String opening = "I'm so happy and grateful now that ";
        assertEquals(opening, note.getText().toString());
        // The cursor must sit just after the opening sentence, so that typing carries the sentence
        // on.
        assertEquals(opening.length(), note.getSelectionStart());
        assertEquals("", date().getText().toString());

        // With no text, the first line drawn must match a main_color line 1sdp wide across the
        // padded width.
        note.setText("");
        final int width = note.getWidth();
        final Bitmap drawn = Bitmap.createBitmap(width, note.getHeight(), Bitmap.Config.ARGB_8888);
        note.draw(new Canvas(drawn));
        final Bitmap expected = Bitmap.createBitmap(width, note.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint();
        paint.setColor(color(R.color.main_color));
        paint.setStrokeWidth(activity.getResources().getDimension(R.dimen._1sdp));
        // The first ruled line is expected one line height below the top padding.
        final int lineY = note.getPaddingTop() + note.getLineHeight();
        new Canvas(expected).drawLine(note.getPaddingLeft(), lineY,
                width - note.getPaddingRight(), lineY, paint);
        // The check covers a band of five rows at the left padding, the middle and the last
        // column. Because pixels must match exactly, nothing may be drawn just above or below the
        // line. When the right padding is at least 1, column width - 1 lies past the expected line
        // and must stay blank.
        for (int y = lineY - 2; y <= lineY + 2; y++) {
            for (final int x : new int[] {note.getPaddingLeft(), width / 2, width - 1}) {
                assertEquals(x + "," + y, expected.getPixel(x, y), drawn.getPixel(x, y));
            }
        }
    }

    @Test
    public void typingDateAddsSlashes() {
        // Two typed digits for the day must get a slash added at once, with no error yet.
        type("12");
        assertEquals("12/", date().getText().toString());
        assertNull(date().getError());
        type("07");
        assertEquals("12/07/", date().getText().toString());
        type(String.valueOf(NEXT_YEAR));
        assertEquals("12/07/" + NEXT_YEAR, date().getText().toString());
        assertNull(date().getError());
    }

    @Test
    public void typedDateOutOfRangeOrPartialShowsError() {
        // Each pair holds the typed characters and the text expected after slashes are added. For
        // example, "1213" becomes "12/13" and then fails on month 13. "32" gets no slash at all,
        // because day 32 is out of range.
        final String[][] cases = {
                {"32", "32"},
                {"1213", "12/13"},
                {"1207" + (NEXT_YEAR - 2), "12/07/" + (NEXT_YEAR - 2)},
                {"120", "12/0"},
                {"1/", "1/"},
                {"127/", "12/7/"},
                {"050320/7", "05/03/20/7"},
        };
        for (final String[] typed : cases) {
            // The field is cleared first, so that text from the last case does not run into this
            // one.
            date().setText("");
            type(typed[0]);
            assertEquals(typed[1], date().getText().toString());
            // String.valueOf turns a null error into "null", so a missing error fails with a
            // readable message that names the typed case.
            assertEquals(typed[0], ERROR, String.valueOf(date().getError()));
        }
    }

    @Test
    public void saveStoresCardAndOpensDialogClosedOnlyByOk() {
        // "0503" is read day first, so the card must save as the 5th of March.
        type("0503" + NEXT_YEAR);
        // append keeps the opening sentence, and the check that follows expects the whole joined
        // text to be stored.
        note().append("I run a marathon");
        tap(R.id.btn_save_main);

        final StorageData storage = new StorageData(activity);
        assertTrue(storage.getBoolean(Commons.HAS_DATA));
        assertEquals("I'm so happy and grateful now that I run a marathon",
                storage.getString(Commons.NOTES));
        final Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(storage.getLong(Commons.DATE));
        assertEquals(NEXT_YEAR, saved.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, saved.get(Calendar.MONTH));
        assertEquals(5, saved.get(Calendar.DAY_OF_MONTH));

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must stay open after a back press. Only its OK text closes it, and idle lets
        // the dismissal run.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.textView_dialog_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveRefusesEmptyOrInvalidDateThenEmptyNote() {
        // Dates are set all at once, as if pasted: empty, in the past, or with dashes. Each one
        // must raise the "Enter Date" toast and store nothing, not even a false HAS_DATA.
        final String[] dates = {"", "05/03/" + (NEXT_YEAR - 2), "05-03-" + NEXT_YEAR};
        for (final String pasted : dates) {
            date().setText(pasted);
            tap(R.id.btn_save_main);
            assertEquals(pasted, "Enter Date", ShadowToast.getTextOfLatestToast());
            assertFalse(pasted, new StorageData(activity).contains(Commons.HAS_DATA));
        }

        date().setText("");
        // With a valid date but an empty note, the "Write note" toast must show. No dialog opens
        // and the save button stays usable.
        note().setText("");
        type("0503" + NEXT_YEAR);
        tap(R.id.btn_save_main);
        assertEquals("Write note", ShadowToast.getTextOfLatestToast());
        assertFalse(new StorageData(activity).contains(Commons.HAS_DATA));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.findViewById(R.id.btn_save_main).isEnabled());
    }

    @Test
    public void savedCardShowsOnGoalTabAndNewLaunch() {
        type("0503" + NEXT_YEAR);
        note().setText("My saved goal");
        tap(R.id.btn_save_main);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_ok).performClick();

        // Tapping the goal tab builds the fragment again, which must load the saved card. The
        // second activity checks that it also loads on a fresh launch.
        tap(R.id.layout_goal_card);
        assertCard(activity);
        assertCard(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * The stored date must come back formatted as DD/MM/YYYY.
     */
    private void assertCard(final MainActivity shown) {
        assertEquals("My saved goal",
                ((EditText) shown.findViewById(R.id.et_note_main)).getText().toString());
        assertEquals("05/03/" + NEXT_YEAR,
                ((EditText) shown.findViewById(R.id.et_date)).getText().toString());
    }

    /**
     * This checks a tab's label, its colour, that its typeface is not the default, and the
     * drawable resource its icon was made from.
     */
    private void assertTab(final int textId, final String name, final int colorId,
                           final int imageId, final int drawableId) {
        final TextView text = activity.findViewById(textId);
        assertEquals(name, text.getText().toString());
        assertEquals(color(colorId), text.getCurrentTextColor());
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        final ImageView image = activity.findViewById(imageId);
        assertEquals(drawableId, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
    }

    private EditText date() {
        return activity.findViewById(R.id.et_date);
    }

    private EditText note() {
        return activity.findViewById(R.id.et_note_main);
    }

    /** Types one character at a time, as the keyboard commits them. */
    private void type(final String text) {
        // Appending to the Editable one character at a time fires the text watchers for each
        // character. setText would replace the whole text at once.
        for (final char c : text.toCharArray()) {
            date().getText().append(c);
        }
    }

    private void tap(final int id) {
        final View view = activity.findViewById(id);
        // A missing id fails here with a clear assertion rather than a NullPointerException.
        assertNotNull(view);
        view.performClick();
        idle();
    }

    private int color(final int id) {
        // The resource is turned into an ARGB int, so that it can be compared with
        // getCurrentTextColor.
        return ContextCompat.getColor(activity, id);
    }

    private static void idle() {
        // Runs every task waiting on the main looper, such as fragment transactions and dialog
        // dismissals.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
