/*
 * Keeps a merge mode and a hidden flag, and builds a MergePathsContent only when the drawable
 * allows merge paths.
 */
package app.animation.shape;

import app.lottie.util.LogOnce;

import app.animation.AnimatedDrawable;
import app.animation.content.Content;
import app.animation.content.MergePathsContent;
import app.animation.layer.Layer;

public final class MergePaths implements ShapeContent {
  public final int mode;
  public final boolean hidden;

  public MergePaths(String name, int mode, boolean hidden) {
    this.mode = mode;
    this.hidden = hidden;
  }

  @Override
  public Content toContent(AnimatedDrawable drawable, Layer layerModel) {
    // When merge paths are disabled, the method logs a warning and returns null, so callers must
    // skip a null content.
    if(drawable.mergePathsEnabled) {
      // Only this object is passed on; neither the drawable nor the layer reaches the content.
      return new MergePathsContent(this);
    } else {
      LogOnce.logWarningOnce("Animation contains merge paths but they are disabled.");
      return null;
    }
  }

  @Override public String toString() {
    // mode is turned into its text form
    return "MergePaths{" +
        "mode=" + com.airbnb.lottie.model.content.MergePaths.MergePathsMode.forId(mode) +
        '}';
  }
}
