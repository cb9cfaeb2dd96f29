package listener;

/** Told of a key press (volume keys) that the main screen relays. */
public interface VolumeKeyListener {
    void onKeyEvent(int keyCode);
}
