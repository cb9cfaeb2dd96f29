/*
 * Backs a card view with a d_2 drawable that initialize installs as the view's background and
 * stores in the delegate's field a. The getters and setters for radius, shadow size and color read
 * or change that drawable, and invalidate it after a change. Elevation goes straight to the view.
 * Shadow size changes and both refresh methods end in updatePadding, which turns the current
 * shadow, the radius and the view's compat padding and corner overlap flags into padding.
 */
package cardview.impl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.cardview.widget.CardView$a;

import cardview.impl.b_2;
import cardview.impl.d_2;
import cardview.impl.e_2;

public final class CardViewBackendImpl implements CardViewBackend {
    /**
     * Casts back to CardView$a and returns the drawable that initialize stored, so initialize must
     * have run before any method that relies on this.
     */
    public static d_2 getCardViewDelegate(b_2 cardViewDelegate) {
        return (d_2) ((CardView$a) cardViewDelegate).a;
    }

    @Override
    public final void updatePadding(b_2 cardViewDelegate) {
        CardView$a viewDelegate = (CardView$a) cardViewDelegate;
        // Without compat padding, every side gets zero padding whatever the shadow and radius are.
        if (!viewDelegate.this$0.getUseCompatPadding()) {
            viewDelegate.a(0, 0, 0, 0);
            return;
        }
        float shadowSize = getShadowSize(viewDelegate);
        float cornerRadius = getCornerRadius(viewDelegate);
        float f;
        if (viewDelegate.this$0.getPreventCornerOverlap()) {
            // With overlap prevention, part of the radius, scaled by 1 - e_2.a, is added to the
            // shadow size.
            f = (float) ((1.0 - e_2.a) * cornerRadius + shadowSize);
        } else {
            f = shadowSize;
        }

        // Both insets are rounded up. For example, shadow 3.2 without overlap prevention gives 4
        // for the first and third arguments, while the second and fourth come from e_2.a.
        int ceil = (int) Math.ceil(f);
        int ceil2 = (int) Math.ceil(e_2.a(shadowSize, cornerRadius, viewDelegate.this$0.getPreventCornerOverlap()));
        viewDelegate.a(ceil, ceil2, ceil, ceil2);
    }

    @Override
    public final float getElevation(b_2 cardViewDelegate) {
        return ((CardView$a) cardViewDelegate).this$0.getElevation();
    }

    @Override
    public final float getMinWidth(b_2 cardViewDelegate) {
        // Twice the radius, so radius 8 gives a minimum of 16, enough for both corners.
        return getCornerRadius(cardViewDelegate) * 2.0f;
    }

    @Override
    public final float getCornerRadius(b_2 cardViewDelegate) {
        return getCardViewDelegate(cardViewDelegate).a;
    }

    @Override
    public final float getShadowSize(b_2 cardViewDelegate) {
        return getCardViewDelegate(cardViewDelegate).e;
    }

    @Override
    public final ColorStateList getBackgroundColor(b_2 cardViewDelegate) {
        return getCardViewDelegate(cardViewDelegate).h;
    }

    @Override
    public final void setElevation(b_2 cardViewDelegate, float f) {
        ((CardView$a) cardViewDelegate).this$0.setElevation(f);
    }

    @Override
    public final void initialize(CardView$a cardViewDelegate, Context context, ColorStateList colorStateList, float f, float f2, float f3) {
        // The drawable must be stored on the delegate before setShadowSize runs, because that
        // method reads it back through getCardViewDelegate.
        d_2 background = new d_2(colorStateList, f);
        cardViewDelegate.a = background;
        View view = cardViewDelegate.this$0;
        view.setBackgroundDrawable(background);
        view.setClipToOutline(true);
        view.setElevation(f2);
        // The shadow step also computes the initial padding through updatePadding.
        setShadowSize(cardViewDelegate, f3);
    }

    @Override
    public final void setBackgroundColor(b_2 cardViewDelegate, ColorStateList colorStateList) {
        d_2 delegate = getCardViewDelegate(cardViewDelegate);
        delegate.b(colorStateList);
        delegate.invalidateSelf();
    }

    @Override
    public final void setCornerRadius(b_2 cardViewDelegate, float f) {
        d_2 delegate = getCardViewDelegate(cardViewDelegate);
        // An unchanged radius skips the update and the redraw.
        if (f != delegate.a) {
            delegate.a = f;
            delegate.c(null);
            delegate.invalidateSelf();
        }
    }

    @Override
    public final void refreshShadowSize(b_2 cardViewDelegate) {
        // Reapplies the current shadow size, so a change in the view's compat padding or corner
        // overlap flags reaches both the drawable and the padding.
        setShadowSize(cardViewDelegate, getShadowSize(cardViewDelegate));
    }

    @Override
    public final void setShadowSize(b_2 cardViewDelegate, float f) {
        d_2 delegate = getCardViewDelegate(cardViewDelegate);
        CardView$a viewDelegate = (CardView$a) cardViewDelegate;
        boolean useCompatPadding = viewDelegate.this$0.getUseCompatPadding();
        boolean preventCornerOverlap = viewDelegate.this$0.getPreventCornerOverlap();
        // The drawable is updated and redrawn only when the size or one of the two flags it caches
        // has changed.
        if (f != delegate.e || delegate.f != useCompatPadding || delegate.g != preventCornerOverlap) {
            delegate.e = f;
            delegate.f = useCompatPadding;
            delegate.g = preventCornerOverlap;
            delegate.c(null);
            delegate.invalidateSelf();
        }
        // Padding is recomputed on every call, even when nothing changed above.
        updatePadding(viewDelegate);
    }

    @Override
    public final void refreshPadding(b_2 cardViewDelegate) {
        setShadowSize(cardViewDelegate, getShadowSize(cardViewDelegate));
    }

    @Override
    public final float getMinHeight(b_2 cardViewDelegate) {
        return getCornerRadius(cardViewDelegate) * 2.0f;
    }
}
