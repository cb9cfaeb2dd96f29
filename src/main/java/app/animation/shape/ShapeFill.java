/*
 * Describes a solid fill with an enabled flag, the path fill type, animated color and opacity, and
 * a hidden flag, all final. toContent turns it into a FillContent for one drawable and layer.
 */
package app.animation.shape;

import android.graphics.Path;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.FillContent;
import app.animation.layer.Layer;
import app.animation.value.AnimatableProperty;

public final class ShapeFill implements ShapeContent {
  public final String name;
  public final boolean fillEnabled;
  public final Path.FillType fillType;
  public final AnimatableProperty color;
  public final AnimatableProperty opacity;
  public final boolean hidden;

  public ShapeFill(
      String name, boolean fillEnabled, Path.FillType fillType, AnimatableProperty color, AnimatableProperty opacity,
      boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;
  }

  @Override
  public Content toContent(AnimatedDrawable drawable, Layer layerModel) {
    return new FillContent(drawable, layerModel, this);
  }

  /**
   * The text carries only the fillEnabled value; the color and the other fields are not printed.
   */
  @Override public String toString() {
    return "ShapeFill{" +
        "color=, fillEnabled=" +
        fillEnabled +
        '}';
  }
}
