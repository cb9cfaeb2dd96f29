/*
 * Feeds each animation frame's value into a CircularProgressView, then passes the progress the
 * view then shows to its optional callback.
 */
package com.github.bradaza.circularprogressview;

import android.animation.ValueAnimator;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final CircularProgressView view;

    public ProgressUpdateListener(CircularProgressView view) {
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {

        // The cast expects the animator to produce Float values; an animator of another type fails
        // here.
        CircularProgressView.showProgress(view, (Float) valueAnimator.getAnimatedValue());
        CircularProgressView.ProgressCallback progressCallback = view.progressCallback;
        // The callback is optional. With none set, only the view update above runs.
        if (progressCallback != null) {
            // Reports view.shownProgress as read after showProgress ran, not the raw animated
            // value.
            progressCallback.onProgress(view.shownProgress);
        }
    }
}
