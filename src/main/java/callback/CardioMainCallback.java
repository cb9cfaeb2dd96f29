package callback;

/**
 * Step-screen change callback that CardioMainActivity hands to each step fragment (its
 * FragmentChangeListener): the fragment names the next step and the activity shows it.
 */
public interface CardioMainCallback {
    void onFragmentChange(int step);
}
