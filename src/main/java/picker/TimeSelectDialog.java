package picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * 24-hour time picker. It opens at hour and minute when they are set (0 or more), else at the
 * current time, and reports the choice as the start or the end time.
 */
public class TimeSelectDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public DateTimeSelectListener listener = null;
    public boolean isStartTime = true;
    public int hour = -1;
    public int minute = -1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        int h = hour >= 0 ? hour : now.get(Calendar.HOUR_OF_DAY);
        int m = minute >= 0 ? minute : now.get(Calendar.MINUTE);
        return new TimePickerDialog(requireActivity(), this, h, m, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
        if (listener == null) {
            return;
        }
        if (isStartTime) {
            listener.onStartTimeSelected(hourOfDay, minuteOfHour);
        } else {
            listener.onEndTimeSelected(hourOfDay, minuteOfHour);
        }
    }
}
