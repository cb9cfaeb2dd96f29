/*
 * Holds an animated path property together with a name, an index and a hidden flag, and creates a
 * ShapePathContent from it for a drawable and layer. The fields are final and set only in the
 * constructor.
 */
package app.animation.shape;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.ShapePathContent;
import app.animation.layer.Layer;
import app.animation.value.AnimatableProperty;

/**
 * Container class for the properties of a shape path.
 */
public final class ShapePath implements ShapeContent {
  public final String name;
  public final int index;
  public final AnimatableProperty shapePath;
  public final boolean hidden;

  public ShapePath(String name, int index, AnimatableProperty shapePath, boolean hidden) {
    this.name = name;
    this.index = index;
    this.shapePath = shapePath;
    this.hidden = hidden;
  }

  @Override
  public Content toContent(AnimatedDrawable drawable, Layer layerModel) {
    return new ShapePathContent(drawable, layerModel, this);
  }

  /**
   * Prints name and index only, leaving out the path data and the hidden flag.
   */
  @Override public String toString() {
    return "ShapePath{" +
        "name=" + name +
        ", index=" + index +
        '}';
  }
}
