// Stand-in for betterpickers' calendar date picker (com.code-troopers.betterpickers), written for
// this project from its callers; not the library's code. Built on androidx and the platform
// DatePickerDialog.
package com.codetroopers.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class CalendarDatePickerDialogFragment extends DialogFragment {

    /** Told the date the user set; monthOfYear is zero-based, like Calendar.MONTH. */
    public interface OnDateSetListener {
        void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear,
                int dayOfMonth);
    }

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    @Nullable
    private OnDateSetListener listener;
    private boolean hasPreselectedDate;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public CalendarDatePickerDialogFragment() {
    }

    public CalendarDatePickerDialogFragment setOnDateSetListener(
            @Nullable OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    public CalendarDatePickerDialogFragment setPreselectedDate(int year, int monthOfYear,
            int dayOfMonth) {
        this.hasPreselectedDate = true;
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_YEAR)) {
            setPreselectedDate(savedInstanceState.getInt(KEY_YEAR),
                    savedInstanceState.getInt(KEY_MONTH), savedInstanceState.getInt(KEY_DAY));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (!hasPreselectedDate) {
            Calendar today = Calendar.getInstance();
            setPreselectedDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                    today.get(Calendar.DAY_OF_MONTH));
        }
        // This stub shows the platform DatePickerDialog instead of the library's own month-grid
        // calendar view, so its look and options differ from the library's dialog.
        return new DatePickerDialog(requireContext(), (view, y, m, d) -> {
            if (listener != null) {
                listener.onDateSet(this, y, m, d);
            }
        }, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (hasPreselectedDate) {
            outState.putInt(KEY_YEAR, year);
            outState.putInt(KEY_MONTH, monthOfYear);
            outState.putInt(KEY_DAY, dayOfMonth);
        }
    }
}
