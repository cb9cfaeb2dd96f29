/*
 * Resizes one expandable section of a MeasurementSettingFragment on each frame of a ValueAnimator,
 * writing the animated integer into that section's layout height. The view id given at
 * construction picks which of the owner's six expand layouts is changed. An id outside those six
 * makes every update do nothing.
 */
package app.listener;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.zenrenor.hcardio.esus.R;

public final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Picks the owner layout to resize. It is compared against the six section ids on every frame.
     */
    public final int viewId;

    public final MeasurementSettingFragment owner;

    public HeightAnimatorListener(MeasurementSettingFragment owner, int viewId) {
        this.owner = owner;
        this.viewId = viewId;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        Object animatedValue = animator.getAnimatedValue();
        // The animated value must be an Integer, as from ValueAnimator.ofInt. A float animator
        // would throw ClassCastException here. For example, a value of 240 sets the section to 240
        // pixels.
        int height = (Integer) animatedValue;
        ViewGroup.LayoutParams layoutParams;
        switch (this.viewId) {
            case R.id.device_info:
                layoutParams = owner.deviceInfoExpandLayout.getLayoutParams();
                layoutParams.height = height;
                // setLayoutParams is called after changing the height because it requests a new
                // layout. Only mutating the returned params object would not redraw the section.
                owner.deviceInfoExpandLayout.setLayoutParams(layoutParams);
                break;
            case R.id.opensource_info:
                layoutParams = owner.openSourceExpandLayout.getLayoutParams();
                layoutParams.height = height;
                owner.openSourceExpandLayout.setLayoutParams(layoutParams);
                break;
            case R.id.app_info:
                layoutParams = owner.appInfoExpandLayout.getLayoutParams();
                layoutParams.height = height;
                owner.appInfoExpandLayout.setLayoutParams(layoutParams);
                break;
            case R.id.policy_info:
                layoutParams = owner.policyExpandLayout.getLayoutParams();
                layoutParams.height = height;
                owner.policyExpandLayout.setLayoutParams(layoutParams);
                break;
            case R.id.privacy_policy_info:
                layoutParams = owner.privacyPolicyExpandLayout.getLayoutParams();
                layoutParams.height = height;
                owner.privacyPolicyExpandLayout.setLayoutParams(layoutParams);
                break;
            case R.id.alarm_info:
                layoutParams = owner.alarmInfoExpandLayout.getLayoutParams();
                layoutParams.height = height;
                owner.alarmInfoExpandLayout.setLayoutParams(layoutParams);
                break;
        }
    }
}
