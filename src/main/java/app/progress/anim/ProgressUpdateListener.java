/*
 * Behaves like CompletionProgressListener: each animated float goes into the view's n field with
 * no redraw request, and non-Float values fail the cast.
 */
package app.progress.anim;

import android.animation.ValueAnimator;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final CircularProgressView view;

    public ProgressUpdateListener(CircularProgressView paramCircularProgressView)
    {
        this.view = paramCircularProgressView;
    }

    public final void onAnimationUpdate(ValueAnimator paramValueAnimator)
    {
        view.n = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    }
}
