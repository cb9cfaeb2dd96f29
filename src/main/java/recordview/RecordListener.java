package recordview;

/**
 * Callback handed to the diary's day and row views. The list screen passes a
 * RecordListFragment.RecordFragmentListener, which carries the list fragment.
 */
public interface RecordListener {
}
