package app.measure.scan;

import android.animation.Animator;

/**
 * Listener of the repeating scan animation of MeasurementScanFragment; the animation's events need
 * no handling.
 */
public final class ScanAnimationListener implements Animator.AnimatorListener {
    public final MeasurementScanFragment fragment;

    public ScanAnimationListener(MeasurementScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {}

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
