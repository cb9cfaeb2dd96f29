/*
 * Holds font lookup state for a Lottie drawable: an AssetManager, two empty maps and a default
 * ".ttf" extension. The AssetManager comes from the context of the callback's view; when the
 * callback is not a View, assets stays null.
 */
package lottie.assets;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;

import com.airbnb.lottie.model.MutablePair;
import com.airbnb.lottie.utils.Logger;

public final class FontAssets {
    public final MutablePair cache = new MutablePair();
    public final AssetManager assets;
    public final HashMap fonts = new HashMap<>();
    public final HashMap fontPaths = new HashMap<>();

    public String fontExtension = ".ttf";

    public FontAssets(Drawable.Callback callback) {
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            assets = null;
            return;
        }
        assets = ((View) callback).getContext().getAssets();
    }
}
