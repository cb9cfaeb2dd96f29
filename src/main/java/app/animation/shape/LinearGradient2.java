/*
 * Holds an animated point-valued position, an opacity, and hidden and reversed flags, and produces
 * a LinearGradient2Content that reads them when toContent is called.
 */
package app.animation.shape;

import android.graphics.PointF;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.LinearGradient2Content;
import app.animation.layer.Layer;
import app.animation.value.AnimatableProperty;
import app.animation.value.AnimatableValue;

public final class LinearGradient2 implements ShapeContent{
    public final String name;
    public final AnimatableValue<PointF, PointF> position;
    public final AnimatableProperty opacity;
    public final boolean hidden;
    /**
     * This class only stores the flag; nothing here reads it.
     */
    public final boolean reversed;

    public LinearGradient2(String name, AnimatableValue<PointF, PointF> position, AnimatableProperty opacity,
            boolean hidden, boolean reversed) {
        this.name = name;
        this.position = position;
        this.opacity = opacity;
        this.hidden = hidden;
        this.reversed = reversed;
    }

    /**
     * A new content object is created on every call; nothing is cached here.
     */
    @Override
    public Content toContent(AnimatedDrawable drawable, Layer layer) {
        return new LinearGradient2Content(drawable, layer, this);
    }
}
