/*
 * Immutable description of an animated rectangle with a point-valued position, a size, a corner
 * radius and a hidden flag. toContent wraps it in a RectangleContent for the given drawable and
 * layer.
 */
package app.animation.shape;

import android.graphics.PointF;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.RectangleContent;
import app.animation.layer.Layer;
import app.animation.value.AnimatableNumber;
import app.animation.value.AnimatableProperty;
import app.animation.value.AnimatableValue;

public final class RectangleShape implements ShapeContent {
  public final String name;
  public final AnimatableValue<PointF, PointF> position;
  public final AnimatableProperty size;
  public final AnimatableNumber cornerRadius;
  public final boolean hidden;

  public RectangleShape(
      String name, AnimatableValue<PointF, PointF> position,
      AnimatableProperty size, AnimatableNumber cornerRadius, boolean hidden) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.cornerRadius = cornerRadius;
    this.hidden = hidden;
  }

  @Override
  public Content toContent(AnimatedDrawable drawable, Layer layerModel) {
    return new RectangleContent(drawable, layerModel, this);
  }

  /**
   * Only position and size appear, each through its own toString; name, corner radius and hidden
   * are left out.
   */
  @Override public String toString() {
    return "RectangleShape{" +
        "position=" + position +
        ", size=" + size +
        '}';
  }
}
