/*
 * Keeps a Lottie drawable's image assets by id, together with a folder path and the context of the
 * view that hosts the drawable, and lets bitmaps be attached to entries later.
 */
package lottie.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.utils.Logger;

public final class ImageAssets {
    public static final Object LOCK = new Object();

    public final Context context;

    public String basePath;
    public final Map<String, LottieImageAsset> images;

    public ImageAssets(Drawable.Callback callback, String imagesFolder, ImageAssetDelegate delegate, Map<String, LottieImageAsset> images) {
        this.basePath = imagesFolder;
        // A non-empty folder gets a trailing slash, so "images" becomes "images/"; null or empty
        // stays as it is.
        if (!TextUtils.isEmpty(basePath) && basePath.charAt(basePath.length() - 1) != '/') {
            this.basePath += '/';
        }

        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            // Without a host view, the given map is replaced by a new empty one and context stays
            // null.
            this.images = new HashMap<>();
            context = null;

            return;
        }
        context = ((View) callback).getContext();
        this.images = images;
    }

    public final void updateBitmap(String id, Bitmap bitmap) {
        // LOCK is static, so bitmap updates from every instance are serialized against each other.
        synchronized (LOCK) {
            images.get(id).setBitmap(bitmap);
        }
    }
}
