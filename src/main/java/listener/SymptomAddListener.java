package listener;

/** Told when a symptom is added for the given date. */
public interface SymptomAddListener {
    void onSymptomAdd(String date);
}
