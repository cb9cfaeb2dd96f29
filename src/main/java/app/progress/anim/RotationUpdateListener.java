/*
 * Copies each animated float into the view's m field, then invalidates the view so a redraw
 * follows every frame; the animator must produce Float values.
 */
package app.progress.anim;

import android.animation.ValueAnimator;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

public final class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final CircularProgressView view;

    public RotationUpdateListener(CircularProgressView paramCircularProgressView)
    {
        this.view = paramCircularProgressView;
    }

    public final void onAnimationUpdate(ValueAnimator paramValueAnimator)
    {
        view.m = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
        view.invalidate();
    }
}
