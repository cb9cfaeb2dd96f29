package app.measure.scan;

import app.popup.DialogListener;

/**
 * The update dialog's callback. AppUpdateDialog keeps it in its DialogListener field, so it is
 * that interface under the name the dialog takes.
 */
public interface DialogActionCallback extends DialogListener {}
