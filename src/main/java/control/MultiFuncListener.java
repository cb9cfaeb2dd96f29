package control;

/**
 * The diary page of the main pager, as CardioMainActivity drives it: back goes to the page first,
 * and the page is told when it is selected.
 */
public interface MultiFuncListener {
    /** Returns true when the page consumed back (it closed a child screen). */
    boolean handleBack();

    void onSelected();
}
