package lorlafen.mateusz.dayssincelasttime.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import lorlafen.mateusz.dayssincelasttime.notifications.NotificationScheduler;

/**
 * Dialog that edits the reminder time; it opens on the saved time and writes the picked time back.
 */
public class TimePickerFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = getActivity();
        // The dialog constructor takes hour before minute, while saveTime below takes minute
        // first; keep both orders matched.
        d.g.i.d_2 savedTime = NotificationScheduler.Companion.getSavedTime(activity);
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(activity, this,
                (Integer) savedTime.b, (Integer) savedTime.a,
                DateFormat.is24HourFormat(activity));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Argument order is minute, then hour.
        NotificationScheduler.Companion.saveTime(minute, hourOfDay, getActivity());
    }

    @Override
    public String getScreenAnalyticsName() {
        return "time-picker";
    }
}
