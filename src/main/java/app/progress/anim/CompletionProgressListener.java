/*
 * Copies each animated float into the view's n field without asking the view to redraw; the
 * animator must produce Float values or the cast fails.
 */
package app.progress.anim;

import android.animation.ValueAnimator;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

public final class CompletionProgressListener implements ValueAnimator.AnimatorUpdateListener
{
    public final CircularProgressView view;

    public CompletionProgressListener(CircularProgressView paramCircularProgressView)
    {
        this.view = paramCircularProgressView;
    }

    public final void onAnimationUpdate(ValueAnimator paramValueAnimator)
    {
        view.n = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    }
}
