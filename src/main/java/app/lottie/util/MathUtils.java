/*
 * Static math helpers for clamping, an integer floor modulo, point addition, and a step that
 * extends a key path with a layer name when it matches.
 */
package app.lottie.util;

import android.graphics.PointF;

import app.model2.KeyPath;

import model.MeasurementItem;

import java.util.ArrayList;

public final class MathUtils {

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Both arguments are truncated to int before dividing, so fractions are dropped and a y of
     * magnitude below 1 becomes 0, which makes the integer division throw ArithmeticException.
     * Example: x=-3, y=5 gives quotient 0, decremented to -1, result -3+5=2.
     */
    public static int floorMod(float x, float y) {
        int x1 = (int) x;
        int y1 = (int) y;
        int quotient = x1 / y1;
        // Round the quotient toward negative infinity when the signs differ.
        if ((x1 ^ y1) < 0 && x1 % y1 != 0) {
            quotient--;
        }
        return x1 - y1 * quotient;
    }

    public static PointF addPoints(PointF a, PointF b) {
        return new PointF(a.x + b.x, a.y + b.y);
    }

    public static void extendKeyPath(KeyPath keyPath, int depth, ArrayList<KeyPath> accumulator,
                                     KeyPath currentPartialKeyPath, MeasurementItem currentLayer) {
        if (keyPath.matches(depth, currentLayer.getName())) {
            String name = currentLayer.getName();
            KeyPath extendedKeyPath = new KeyPath(currentPartialKeyPath);
            extendedKeyPath.keys.add(name);
            KeyPath resolvedKeyPath = new KeyPath(extendedKeyPath);
            // The matched layer is attached as the resolved element of the new key path before it
            // is collected into the accumulator.
            resolvedKeyPath.resolvedElement = currentLayer;
            accumulator.add(resolvedKeyPath);
        }
    }

    public static PointF tempPoint = new PointF();


}
