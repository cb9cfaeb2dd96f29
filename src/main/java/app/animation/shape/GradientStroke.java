/*
 * Describes a stroke drawn with an animated gradient. The color stops, start and end points,
 * opacity and width are animatable, while line cap, line join and miter limit are fixed values.
 * toContent hands the whole object to a new GradientStrokeContent, which reads the public final
 * fields.
 */
package app.animation.shape;

import java.util.ArrayList;
import java.util.List;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.GradientStrokeContent;
import app.animation.layer.Layer;
import app.animation.value.AnimatableGradient;
import app.animation.value.AnimatableNumber;
import app.animation.value.AnimatableProperty;

/**
 * Container class for the properties of a gradient stroke shape.
 */
public final class GradientStroke implements ShapeContent {
    public final String name;
    public final int index;
    public final AnimatableGradient color;
    public final AnimatableNumber strokeWidth;
    public final AnimatableProperty opacity;
    public final AnimatableProperty startPoint;
    public final AnimatableProperty endPoint;
    public final int lineCap;
    public final int lineJoin;
    public final float miterLimit;
    public final List<AnimatableNumber> dashPattern;
    public final AnimatableNumber dashOffset;
    public final boolean hidden;

    /**
     * The parameter order differs from the field order: after color come startPoint, endPoint,
     * opacity and strokeWidth, so callers must follow this signature. The dash pattern list is
     * kept by reference rather than copied, so later changes by the caller show through.
     */
    public GradientStroke(String name, int index, AnimatableGradient color, AnimatableProperty startPoint, AnimatableProperty endPoint, AnimatableProperty opacity, AnimatableNumber strokeWidth, int lineCap, int lineJoin, float miterLimit, ArrayList<AnimatableNumber> dashPattern, AnimatableNumber dashOffset, boolean hidden) {
        this.name = name;
        this.index = index;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.opacity = opacity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.lineCap = lineCap;
        this.lineJoin = lineJoin;
        this.miterLimit = miterLimit;
        this.dashPattern = dashPattern;
        this.dashOffset = dashOffset;
        this.hidden = hidden;
    }

    @Override
    public Content toContent(AnimatedDrawable drawable, Layer layer) {
        return new GradientStrokeContent(drawable, layer, this);
    }
}
