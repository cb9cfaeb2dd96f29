/*
 * Immutable description of an animated ellipse. The constructor stores the name, position, size,
 * ellipse size and hidden flag as public final fields, and toContent turns the object into an
 * EllipseContent bound to the given drawable and layer.
 */
package app.animation.shape;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.EllipseContent;
import app.animation.layer.Layer;
import app.animation.value.AnimatableNumber;
import app.animation.value.AnimatableSize;

public final class EllipseShape implements ShapeContent {
  public final String name;
  public final AnimatableNumber position;
  public final AnimatableNumber size;
  public final AnimatableSize ellipseSize;
  public final boolean hidden;

  public EllipseShape(String name, AnimatableNumber position,
      AnimatableNumber size, AnimatableSize ellipseSize, boolean hidden) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.ellipseSize = ellipseSize;
    this.hidden = hidden;
  }

  /**
   * Each call builds a new EllipseContent and passes this object to it, so the content reads these
   * fields directly.
   */
  @Override
  public Content toContent(AnimatedDrawable drawable, Layer layerModel) {
    return new EllipseContent(drawable, layerModel, this);
  }
}
