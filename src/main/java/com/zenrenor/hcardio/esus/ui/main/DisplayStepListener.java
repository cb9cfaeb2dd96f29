package com.zenrenor.hcardio.esus.ui.main;

/** Told which step of the measurement flow the screen shows. */
public interface DisplayStepListener {
    void onDisplayStep(int displayStep);
}
