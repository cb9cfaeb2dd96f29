package app.animation.shape;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import app.animation.model.CurveData;

public final class ShapeData {
  public final ArrayList<CurveData> curves;

  public PointF initialPoint;
  public boolean closed;

  /**
   * Create a new ShapeData object with no initial anchor point and no cubic curves.
   */
  public ShapeData() {
    curves = new ArrayList<>();
  }

  /**
   * The curves list is copied, so later changes to the caller's list do not affect this shape.
   * initialPoint is kept as the same object.
   */
  public ShapeData(PointF initialPoint, boolean closed, List<CurveData> curves) {
    this.initialPoint = initialPoint;
    this.closed = closed;
    this.curves = new ArrayList<>(curves);
  }

  @Override
  public String toString() {
    return "ShapeData{" + "numCurves=" + curves.size() + "closed=" + closed + '}';
  }
}
