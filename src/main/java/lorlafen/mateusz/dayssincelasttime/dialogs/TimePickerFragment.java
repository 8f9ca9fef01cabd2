/*
 * Shows a time picker preset to the reminder time stored by NotificationScheduler, and writes the
 * chosen time back to it. onCreateDialog builds the dialog, and the fragment itself receives the
 * result through onTimeSet.
 */
package lorlafen.mateusz.dayssincelasttime.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import lorlafen.mateusz.dayssincelasttime.notifications.NotificationScheduler;

public class TimePickerFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = getActivity();
        // The pair holds the minute in first and the hour in second. That is why second goes into
        // the dialog's hour slot and first into its minute slot.
        Pair<Integer, Integer> savedTime = NotificationScheduler.INSTANCE.getSavedTime(activity);
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(activity, this,
                savedTime.second, savedTime.first,
                DateFormat.is24HourFormat(activity));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Minute comes before hour here, matching the pair order that onCreateDialog reads.
        NotificationScheduler.INSTANCE.saveTime(minute, hourOfDay, getActivity());
    }

    @Override
    public String getScreenAnalyticsName() {
        return "time-picker";
    }
}
