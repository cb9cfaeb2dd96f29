/*
 * Holds the settings of a gradient fill: the path fill type, the animated gradient colors, the
 * start and end points, and the opacity. toContent turns them into a GradientFillContent for a
 * given drawable and layer. Every field is final and set once by the constructor.
 */
package app.animation.shape;

import android.graphics.Path;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.GradientFillContent;
import app.animation.layer.Layer;
import app.animation.value.AnimatableGradient;
import app.animation.value.AnimatableProperty;

public final class GradientFill implements ShapeContent {
    public final String name;
    public final int index;
    public final Path.FillType fillType;
    public final AnimatableGradient color;
    public final AnimatableProperty startPoint;
    public final AnimatableProperty endPoint;
    public final AnimatableProperty opacity;
    public final boolean hidden;

    /**
     * Arguments come in the order name, index, fillType, color, startPoint, endPoint, opacity,
     * hidden. They are stored as given, with no null checks.
     */
    public GradientFill(String name, int index, Path.FillType fillType, AnimatableGradient color,
            AnimatableProperty startPoint, AnimatableProperty endPoint, AnimatableProperty opacity, boolean hidden) {
        this.index = index;
        this.fillType = fillType;
        this.color = color;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.opacity = opacity;
        this.name = name;
        this.hidden = hidden;
    }

    @Override
    public Content toContent(AnimatedDrawable drawable, Layer layerModel) {
        return new GradientFillContent(drawable, layerModel, this);
    }
}
