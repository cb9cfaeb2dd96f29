package app.tutorial;

/**
 * Lets a tutorial page close the screen that hosts it.
 */
public interface CloseListener {
    void onClose();
}
