package com.github.bradaza.circularprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenrenor.hcardio.esus.R;

/**
 * Draws a progress ring: a faint full circle and, over it, an arc from the starting angle that
 * covers progress / max of the circle. setProgress(value, true) animates the ring to the value,
 * reporting each step to the callback's onProgress(progress) and the end of the animation to its
 * onProgressEnd().
 */
public class CircularProgressView extends View {

    /** Progress animation callback. */
    public interface ProgressCallback {
        /** Called with the progress on each animation step. */
        void onProgress(float progress);

        /** Called when a progress animation ends. */
        void onProgressEnd();
    }

    public static final long ANIMATION_DURATION = 500;

    /** The progress animation callback; may be null. */
    public ProgressCallback progressCallback;
    /** The progress shown now. */
    public float shownProgress;

    public int max = 100;
    public int progressBarColor = Color.BLUE;
    public int backgroundColor = Color.LTGRAY;
    public boolean backgroundAlphaEnabled = true;
    public float thickness;
    public float startingAngle = 270;
    public boolean reverse;
    public ValueAnimator animator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thickness = 8 * context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView, defStyleAttr, 0);
        try {
            max = a.getInt(R.styleable.CircularProgressView_max, max);
            shownProgress = a.getFloat(R.styleable.CircularProgressView_progress, shownProgress);
            progressBarColor = a.getColor(R.styleable.CircularProgressView_progressBarColor, progressBarColor);
            backgroundColor = a.getColor(R.styleable.CircularProgressView_backgroundColor, backgroundColor);
            backgroundAlphaEnabled = a.getBoolean(R.styleable.CircularProgressView_backgroundAlphaEnabled, backgroundAlphaEnabled);
            thickness = a.getDimension(R.styleable.CircularProgressView_progressBarThickness, thickness);
            startingAngle = a.getInt(R.styleable.CircularProgressView_startingAngle, (int) startingAngle);
            reverse = a.getBoolean(R.styleable.CircularProgressView_reverse, reverse);
        } finally {
            a.recycle();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Sets the shown progress and redraws; the animator's update listener calls this. */
    public static void showProgress(CircularProgressView view, Float progress) {
        view.shownProgress = progress;
        view.invalidate();
    }

    public float getProgress() {
        return shownProgress;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setColor(int color) {
        this.progressBarColor = color;
        invalidate();
    }

    public void setProgressAnimationCallback(ProgressCallback callback) {
        this.progressCallback = callback;
    }

    /**
     * Moves the ring to progress. Animated, the ring runs there in ANIMATION_DURATION ms and
     * onProgressEnd() follows; otherwise it jumps there and only onProgress(progress) is called.
     */
    public void setProgress(float progress, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            showProgress(this, progress);
            if (progressCallback != null) {
                progressCallback.onProgress(shownProgress);
            }
            return;
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(shownProgress, progress);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.addUpdateListener(new ProgressUpdateListener(this));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (animator == valueAnimator) {
                    animator = null;
                }
                if (progressCallback != null) {
                    progressCallback.onProgressEnd();
                }
            }
        });
        animator = valueAnimator;
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = thickness / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        paint.setStrokeWidth(thickness);

        paint.setColor(backgroundColor);
        if (backgroundAlphaEnabled) {
            paint.setAlpha(Color.alpha(backgroundColor) / 4);
        }
        canvas.drawOval(bounds, paint);

        float sweep = max <= 0 ? 0 : 360f * Math.min(Math.max(shownProgress, 0), max) / max;
        paint.setColor(progressBarColor);
        canvas.drawArc(bounds, startingAngle, reverse ? -sweep : sweep, false, paint);
    }
}
