package listener;

/** Told when a child fragment of the records page (add or modify) is finished. */
public interface ChildFragmentFinishListener {
    void onChildFragmentFinish();
}
