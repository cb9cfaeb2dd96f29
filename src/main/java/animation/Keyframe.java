/*
 * Holds the start and end values of one property over a frame span, and turns that span into
 * fractions of the composition's frame range. Each fraction is computed on first request and then
 * kept in a field. getEndProgress builds on getStartProgress, so the end fraction is the start
 * fraction plus the span length over the composition length. The single-value constructor makes a
 * keyframe with no composition, and its progress is fixed at 0 to 1.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Values of one animated property over a frame span, with progress expressed as a fraction
 * computed from the composition's start and end frames.
 */
public class Keyframe<T> {
  public final com.airbnb.lottie.LottieComposition composition;
  public final T startValue;
  public T endValue;
  public final Interpolator interpolator;
  public final float startFrame;
  public Float endFrame;

  /**
   * Float.MIN_VALUE here means "not yet computed". The getters fill these fields once and then
   * return the stored value.
   */
  public float startProgress = Float.MIN_VALUE;
  public float endProgress = Float.MIN_VALUE;

  public float cachedStartFrameProgress = -3987645.8f;
  public float cachedEndFrameProgress = -3987645.8f;
  public int cachedStartInt = 784923401;
  public int cachedEndInt = 784923401;
  public PointF startPoint = null;
  public PointF endPoint = null;

  public Keyframe(com.airbnb.lottie.LottieComposition composition, T startValue, T endValue,
      Interpolator interpolator, float startFrame, Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * Start and end hold the same value, there is no interpolator, and the frame span covers the
   * widest float range. With no composition, the progress getters return 0 and 1.
   */
  public Keyframe(T value) {
    this.composition = null;
    this.startValue = value;
    this.endValue = value;
    this.interpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  /**
   * Example: a composition from frame 0 to 60 and a startFrame of 15 give (15 - 0) / (60 - 0) =
   * 0.25. The composition's frames are read only on the first call.
   */
  public final float getStartProgress() {
    if (composition == null) {
      return 0f;
    }
    if (startProgress == Float.MIN_VALUE) {
      startProgress = (startFrame - composition.getStartFrame()) / (composition.getEndFrame() - composition.getStartFrame());
    }
    return startProgress;
  }

  /**
   * A null endFrame stretches the keyframe to the end. Example: startFrame 15, endFrame 30 and a
   * composition from 0 to 60 give 0.25 + 15 / 60 = 0.5.
   */
  public final float getEndProgress() {
    if (composition == null) {
      return 1f;
    }
    if (endProgress == Float.MIN_VALUE) {
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        float startProgress = getStartProgress();
        float keyframeLength = (endFrame - startFrame);
        float compositionLength = (composition.getEndFrame() - composition.getStartFrame());
        endProgress = startProgress + (keyframeLength / compositionLength);
      }
    }
    return endProgress;
  }

  /**
   * Whether this keyframe has no interpolator.
   */
  public final boolean hasNoInterpolator() {
    return interpolator == null;
  }

  @Override
  public final String toString() {
    return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" +
        startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
  }
}
