/*
 * Stores the parameters of a star shape: an animated position, inner and outer radii and rotation,
 * a list of animated points, and a fixed point count, star type and inner roundness. toContent
 * builds a StarShapeContent from them for the given drawable and layer.
 */
package app.animation.shape;

import java.util.ArrayList;
import java.util.List;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.StarShapeContent;
import app.animation.layer.Layer;
import app.animation.value.AnimatableNumber;
import app.animation.value.AnimatableProperty;

/**
 * Container class for the properties of a star shape.
 */
public final class StarShape implements ShapeContent {
  public final String name;
  public final AnimatableNumber position;
  public final List<AnimatableNumber> points;
  public final AnimatableProperty innerRadius;
  public final AnimatableProperty outerRadius;
  public final AnimatableNumber rotation;
  public final int pointCount;
  public final int starType;
  public final float innerRoundness;
  public final boolean hidden;

  /**
   * The points list is kept by reference. No check ties pointCount to points.size(), so the two
   * can disagree if the caller passes mismatched values.
   */
  public StarShape(
      String name, AnimatableNumber position, ArrayList<AnimatableNumber> points,
      AnimatableProperty innerRadius, AnimatableProperty outerRadius, AnimatableNumber rotation,
      int pointCount, int starType, float innerRoundness, boolean hidden) {
    this.name = name;
    this.position = position;
    this.points = points;
    this.innerRadius = innerRadius;
    this.outerRadius = outerRadius;
    this.rotation = rotation;
    this.pointCount = pointCount;
    this.starType = starType;
    this.innerRoundness = innerRoundness;
    this.hidden = hidden;
  }
  
  @Override
  public Content toContent(AnimatedDrawable drawable, Layer layerModel) {
    return new StarShapeContent(drawable, layerModel, this);
  }
}
