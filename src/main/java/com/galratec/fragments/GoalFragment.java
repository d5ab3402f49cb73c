/*
 * Lets the user write a goal note with a target date in DD/MM/YYYY form and save both. findViews
 * loads the saved note and date when the HAS_DATA flag is stored and true, or else seeds the note
 * with a fixed opening phrase. A text watcher on the date field inserts slashes and sets or clears
 * an error as digits are typed. onClick checks that error state, parses the date, writes date,
 * note and flag through StorageData, then shows a success dialog.
 */
package com.galratec.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galratec.R;
import com.galratec.storage.StorageData;
import com.galratec.utils.Commons;
import com.galratec.views.LinedEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GoalFragment extends Fragment implements View.OnClickListener {

    View rootView;
    private Button btnSaveMain;
    private LinedEditText etNoteMain;
    private EditText editTextDate;
    private TextView textViewBy;
    private long selectedDate = 0;
    public static int textHeight = 0, lineHeight = 0;
    private boolean isDateChange = false, isNoteChange = false;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Starting text when no saved data is found; findViews puts the cursor after it so typing
     * continues the sentence.
     */
    private String preString = "I'm so happy and grateful now that ";

    StorageData storageData;

    public GoalFragment() {
        // The fixed English locale keeps the numeric pattern independent of the device locale;
        // this one formatter both shows a stored date and parses the typed one on save.
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goal, container, false);
        findViews(rootView);
        return rootView;
    }

    private void findViews(final View rootView) {
        storageData = new StorageData(getActivity());
        btnSaveMain = rootView.findViewById(R.id.btn_save_main);
        etNoteMain = rootView.findViewById(R.id.et_note_main);
        editTextDate = rootView.findViewById(R.id.et_date);
        textViewBy = rootView.findViewById(R.id.textView_by);

        etNoteMain.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/" + "timesnewromanps_boldmt.ttf"));
        editTextDate.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/" + "timesnewromanps_boldmt.ttf"));
        textViewBy.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/" + "timesnewromanps_boldmt.ttf"));
        btnSaveMain.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/" + "timesnewromanps_boldmt.ttf"));
        // Both checks are needed: a missing flag and a stored false flag each fall through to the
        // opening phrase.
        if (storageData.contains(Commons.HAS_DATA) && storageData.getBoolean(Commons.HAS_DATA)) {
            etNoteMain.setText(storageData.getString(Commons.NOTES));
            selectedDate = storageData.getLong(Commons.DATE);
            // The stored value is epoch milliseconds, which DateFormat.format accepts as a Number.
            // This setText runs before the watcher is attached, so it does not trigger validation.
            editTextDate.setText(simpleDateFormat.format(selectedDate));
        } else {
            etNoteMain.setText(preString);
            etNoteMain.setSelection(preString.length());
        }

        // Runs on every edit. An insertion (before == 0) that brings the length to 2 or 5 checks
        // the day or month and appends a slash, and reaching 10 checks the year. Any other length
        // except 10 marks the field invalid, so a partly typed date shows the error until the next
        // slash or the full date.
        editTextDate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {

                String working = s.toString();
                boolean isValid = true;
                // Typing 1 then 2 gives "12", which is in 1..31, so the text becomes "12/". That
                // setText re-enters this method with length 3, which sets the error; the outer
                // call then continues with isValid still true and clears it.
                if (working.length() == 2 && before == 0) {
                    if (!TextUtils.isDigitsOnly(working) || Integer.parseInt(working) < 1
                            || Integer.parseInt(working) > 31) {
                        isValid = false;
                    } else {
                        working += "/";
                        editTextDate.setText(working);
                        editTextDate.setSelection(working.length());
                    }
                } else if (working.length() == 5 && before == 0) {
                    // Characters from index 3 on are the month, e.g. "12/03" gives "03" = 3. The
                    // day is never checked against the month's length here.
                    final String enteredMonth = working.substring(3);

                    if (!TextUtils.isDigitsOnly(enteredMonth) || Integer.parseInt(enteredMonth) < 1
                            || Integer.parseInt(enteredMonth) > 12) {
                        isValid = false;
                    } else {
                        working += "/";
                        editTextDate.setText(working);
                        editTextDate.setSelection(working.length());
                    }
                } else if (working.length() == 10 && before == 0) {
                    // The year must be the current calendar year or later, so "12/03/2099" passes
                    // while a past year is flagged. Day and month are not rechecked at this
                    // length.
                    final String enteredYear = working.substring(6);
                    final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    if (!TextUtils.isDigitsOnly(enteredYear)
                            || Integer.parseInt(enteredYear) < currentYear) {
                        isValid = false;
                    }
                } else if (working.length() != 10) {
                    isValid = false;
                }

                if (!isValid) {
                    editTextDate.setError("Enter a valid date: DD/MM/YYYY");
                } else {
                    editTextDate.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
        btnSaveMain.setOnClickListener(this);

    }

    @Override
    public void onClick(final View v) {
        if (v == btnSaveMain) {
            // The keyboard is closed through the button's window token before any toast or dialog
            // appears.
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(btnSaveMain.getApplicationWindowToken(), 0);
            // The button stays disabled while this method runs, and every way out of it, including
            // the parse-failure return, enables it again.
            btnSaveMain.setEnabled(false);
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        Thread.sleep(500);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // The date is checked first, trimmed, and refused while it shows its error. The note
            // is not trimmed, so a note of only spaces counts as written.
            if (TextUtils.isEmpty(editTextDate.getText().toString().trim())
                    || editTextDate.getError() != null) {
                Toast.makeText(getActivity(), "Enter Date", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(etNoteMain.getText().toString())) {
                Toast.makeText(getActivity(), "Write note", Toast.LENGTH_LONG).show();

            } else {
                // The parse is lenient by default, so a day past the month's end rolls into the
                // next month. If parsing fails, nothing is stored.
                try {
                    // SimpleDateFormat uses the device's default time zone, so the stored value is
                    // midnight of the parsed day in that zone.
                    selectedDate = simpleDateFormat.parse(editTextDate.getText().toString())
                            .getTime();
                } catch (final ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Enter Date", Toast.LENGTH_LONG).show();
                    btnSaveMain.setEnabled(true);
                    return;
                }
                // Each key is removed and then set. HAS_DATA is written as true so that the next
                // findViews loads these values instead of the opening phrase.
                storageData.removeKey(Commons.DATE);
                storageData.setLong(Commons.DATE, selectedDate);
                storageData.removeKey(Commons.NOTES);
                storageData.setString(Commons.NOTES, etNoteMain.getText().toString());
                storageData.setBoolean(Commons.HAS_DATA, true);
                isDateChange = false;
                isNoteChange = false;
                showSuccessDialog();
            }

            // Reached after either toast and after a successful save.
            btnSaveMain.setEnabled(true);
        }
    }

    /**
     * Shows a confirmation built from dialog_success that back presses and outside touches cannot
     * close; only its OK view dismisses it.
     */
    private void showSuccessDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        final View dialogView = inflater.inflate(R.layout.dialog_success, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // Dropping the title and making the window background transparent leave only the inflated
        // layout visible. requestWindowFeature has to be called before show.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        dialogView.findViewById(R.id.textView_dialog_ok).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

}
