/*
 * Android path helpers: trimPath cuts a path down to a fractional start–end window shifted by an
 * offset, wraps the window around the path's end, and rewrites the path in place. trimPath and
 * getMatrixScale reuse the static PathMeasure, Path and float[] buffers, so concurrent calls would
 * share them. closeQuietly closes a Closeable and keeps only runtime exceptions, and getDensity
 * caches the system display density.
 */
package app.lottie.util;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

import logging.Logger;

import java.io.Closeable;

public final class PathUtils {

    public static final PathMeasure pathMeasure = new PathMeasure();
    public static final Path segmentPath = new Path();
    public static final Path extraPath = new Path();
    public static final float[] matrixPoints = new float[4];
    public static final float SQRT_2 = (float) (Math.sqrt(2) / 2);

    public static void trimPath(Path path, float start, float end, float offset) {
        pathMeasure.setPath(path, false);
        float length = pathMeasure.getLength();
        // The path is left untouched when the window covers all of it (start 1 and end 0, or end
        // minus start within 0.01 of 1) or the path is shorter than 1. Logger.endTrace runs on
        // every exit.
        if (start == 1f && end == 0f || length < 1f || Math.abs(end - start - 1f) < 0.01) {
            Logger.endTrace();
            return;
        }
        float absoluteStart = length * start;
        float absoluteEnd = length * end;
        float startIndex = Math.min(absoluteStart, absoluteEnd);
        float endIndex = Math.max(absoluteStart, absoluteEnd);
        float offsetLength = length * offset;
        startIndex += offsetLength;
        endIndex += offsetLength;

        // If the trim path has rotated around the path, we need to shift it back.
        if (startIndex >= length && endIndex >= length) {
            // floorMod truncates to int, so a wrapped window loses its fractions. Example: length
            // 100, start 0.8, end 1.0, offset 0.3 gives 110 and 130, which wrap to 10 and 30.
            startIndex = MathUtils.floorMod(startIndex, length);
            endIndex = MathUtils.floorMod(endIndex, length);
    }

        if (startIndex < 0) {
            startIndex = MathUtils.floorMod(startIndex, length);
        }
        if (endIndex < 0) {
            endIndex = MathUtils.floorMod(endIndex, length);
        }

        // If the trim path is empty, we're done.
        if (startIndex == endIndex) {
            path.reset();
            Logger.endTrace();
            return;
        }

        // A start past the end means the window crosses the path's end. Moving start below 0 lets
        // the segment up to end be joined with the tail below. Example: start 90, end 30 becomes
        // -10..30, and the tail adds 90..100.
        if (startIndex >= endIndex) {
            startIndex -= length;
        }

        segmentPath.reset();
        pathMeasure.getSegment(startIndex, endIndex, segmentPath, true);

        if (endIndex > length) {
            extraPath.reset();
            pathMeasure.getSegment(0, endIndex % length, extraPath, true);
            segmentPath.addPath(extraPath);
        } else if (startIndex < 0) {
            extraPath.reset();
            pathMeasure.getSegment(startIndex + length, length, extraPath, true);
            segmentPath.addPath(extraPath);
        }

        path.set(segmentPath);
        Logger.endTrace();
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    public static float cachedDensity = -1;

    public static float getDensity() {
        if (cachedDensity == -1) {
            cachedDensity = Resources.getSystem().getDisplayMetrics().density;
        }
        return cachedDensity;
    }


    /**
     * Maps a vector of length 1 (both components √2/2) and returns its mapped length, so a uniform
     * scale of 2 gives 2.
     */
    public static float getMatrixScale(Matrix matrix) {
        matrixPoints[0] = 0;
        matrixPoints[1] = 0;
        matrixPoints[2] = SQRT_2;
        matrixPoints[3] = SQRT_2;
        matrix.mapPoints(matrixPoints);
        float x = matrixPoints[2] - matrixPoints[0];
        float y = matrixPoints[3] - matrixPoints[1];
        return (float) Math.hypot(x, y);
    }

}
