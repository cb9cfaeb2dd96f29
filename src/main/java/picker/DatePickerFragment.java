package picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker that opens at today and reports the choice, with a 1-based month, as the start or
 * the end date.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public DateTimeSelectListener listener = null;
    public boolean isStartDateTime = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (listener == null) {
            return;
        }
        if (isStartDateTime) {
            listener.onStartDateSelected(year, month + 1, day);
        } else {
            listener.onEndDateSelected(year, month + 1, day);
        }
    }
}
