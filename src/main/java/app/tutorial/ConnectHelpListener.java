package app.tutorial;

/** Asked to open the tutorial that shows how to connect the patch. */
public interface ConnectHelpListener {
    void onStartTutorialActivity();
}
