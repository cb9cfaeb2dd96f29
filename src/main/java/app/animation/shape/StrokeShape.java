/*
 * Describes a stroke whose color, opacity, start and end points, width and dash pattern are each a
 * single animatable number, with a point-valued position, an index and a hidden flag. toContent
 * returns a new StrokeShapeContent that reads these fields.
 */
package app.animation.shape;

import android.graphics.PointF;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.StrokeShapeContent;
import app.animation.layer.Layer;
import app.animation.value.AnimatableNumber;
import app.animation.value.AnimatableValue;

public final class StrokeShape implements ShapeContent {
    public final String name;
    public final int index;
    public final AnimatableNumber color;
    public final AnimatableValue<PointF, PointF> position;
    public final AnimatableNumber opacity;
    public final AnimatableNumber startPoint;
    public final AnimatableNumber endPoint;
    public final AnimatableNumber strokeWidth;
    public final AnimatableNumber dashPattern;
    public final boolean hidden;

    /**
     * position is taken as a raw AnimatableValue and assigned to the PointF-typed field, so its
     * type arguments are not checked here. The other arguments are stored as given, without null
     * checks.
     */
    public StrokeShape(String name, int index, AnimatableNumber color, AnimatableValue position, AnimatableNumber opacity, AnimatableNumber startPoint,
                       AnimatableNumber endPoint, AnimatableNumber strokeWidth, AnimatableNumber dashPattern, boolean hidden) {
        this.name = name;
        this.index = index;
        this.color = color;
        this.position = position;
        this.opacity = opacity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.strokeWidth = strokeWidth;
        this.dashPattern = dashPattern;
        this.hidden = hidden;
    }

    @Override
    public Content toContent(AnimatedDrawable drawable, Layer layer) {
        return new StrokeShapeContent(drawable, layer, this);
    }
}
