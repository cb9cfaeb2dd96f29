/*
 * Groups a list of child shape contents under one name and builds a GroupContent from it. The
 * shapes list is stored as passed, not copied.
 */
package app.animation.shape;

import java.util.Arrays;
import java.util.List;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.GroupContent;
import app.animation.layer.Layer;

public final class ShapeGroup implements ShapeContent {
  public final String name;
  public final List<ShapeContent> shapes;
  public final boolean hidden;

  public ShapeGroup(String name, List<ShapeContent> shapes, boolean hidden) {
    this.name = name;
    this.shapes = shapes;
    this.hidden = hidden;
  }

  @Override
  public Content toContent(AnimatedDrawable drawable, Layer layerModel) {
    return new GroupContent(drawable, layerModel, this);
  }

  /**
   * Arrays.toString calls each child's toString, so nested groups print their own children in
   * turn.
   */
  @Override public String toString() {
    return "ShapeGroup{" +
        "name='" + name + "' Shapes: " +
        Arrays.toString(shapes.toArray()) +
        '}';
  }
}
