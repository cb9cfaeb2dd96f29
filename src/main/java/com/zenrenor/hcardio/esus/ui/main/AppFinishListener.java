package com.zenrenor.hcardio.esus.ui.main;

/** Told when the user has chosen to finish the app. */
public interface AppFinishListener {
    void onAppFinish();
}
