package com.github.bradaza.circularprogressview;

import android.animation.ValueAnimator;

public final class a_2 implements ValueAnimator.AnimatorUpdateListener {

    public final CircularProgressView a;

    public a_2(CircularProgressView view) {
        this.a = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {

        // The cast assumes the animator yields Float values, as ofFloat does. Any other type
        // throws ClassCastException.
        CircularProgressView.a(a, (Float) valueAnimator.getAnimatedValue());
        CircularProgressView circularProgressView = a;
        CircularProgressView.a_2 progressListener = circularProgressView.E;
        // E is optional. With no listener set, only the view update above runs.
        if (progressListener != null) {
            progressListener.a(circularProgressView.n);
        }
    }
}
