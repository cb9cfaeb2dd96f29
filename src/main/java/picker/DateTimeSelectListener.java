package picker;

/**
 * Receives the values picked in DatePickerFragment and TimeSelectDialog. The month is 1-based.
 */
public interface DateTimeSelectListener {
    void onStartDateSelected(int year, int month, int day);

    void onEndDateSelected(int year, int month, int day);

    void onStartTimeSelected(int hour, int minute);

    void onEndTimeSelected(int hour, int minute);
}
