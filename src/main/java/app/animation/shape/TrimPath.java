/*
 * Holds a trim type, animated start, end and offset values and a hidden flag, and builds a
 * TrimPathContent from them.
 */
package app.animation.shape;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.TrimPathContent;
import app.animation.layer.Layer;
import app.animation.value.AnimatableNumber;

public final class TrimPath implements ShapeContent {
  public final int trimType;
  public final AnimatableNumber start;
  public final AnimatableNumber end;
  public final AnimatableNumber offset;
  public final boolean hidden;

  public TrimPath(String name, int trimType, AnimatableNumber start, AnimatableNumber end, AnimatableNumber offset,
      boolean hidden) {
    this.trimType = trimType;
    this.start = start;
    this.end = end;
    this.offset = offset;
    this.hidden = hidden;
  }

  /**
   * Only the layer and this object reach the content; the drawable parameter is not passed on.
   */
  @Override
  public Content toContent(AnimatedDrawable drawable, Layer layerModel) {
    return new TrimPathContent(layerModel, this);
  }

  /**
   * trimType and hidden are left out of the text; the three animated values print through their
   * own toString.
   */
  @Override public String toString() {
    return "Trim Path: {start: " +
        start +
        ", end: " +
        end +
        ", offset: " +
        offset +
        "}";
  }
}
