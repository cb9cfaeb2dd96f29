/*
 * Stores each animated float in the view's v field, derives m from the fixed fromValue and delta,
 * and invalidates the view so it redraws every frame.
 */
package app.progress.anim;

import android.animation.ValueAnimator;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

public final class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final float delta;
    public final float fromValue;
    public final CircularProgressView view;

    public SweepUpdateListener(CircularProgressView paramCircularProgressView, float paramFloat1, float paramFloat2)
    {
        this.view = paramCircularProgressView;
        this.fromValue = paramFloat1;
        this.delta = paramFloat2;
    }

    public final void onAnimationUpdate(ValueAnimator paramValueAnimator)
    {
        this.view.v = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
        // With fromValue 10 and delta 5, an animated value of 3 gives v = 3 and m = 12, so m falls
        // by as much as v rises.
        this.view.m = (this.fromValue - this.view.v + this.delta);
        this.view.invalidate();
    }
}
