/*
 * Declares what a card view backend supports: getting and setting corner radius, elevation, shadow
 * size and background color, recomputing padding, and reporting minimum size. initialize must run
 * first, because the other methods work on state it creates.
 */
package cardview.impl;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.cardview.widget.CardView$a;

import cardview.impl.b_2;

public interface CardViewBackend {
	void updatePadding(b_2 cardViewDelegate);

	float getElevation(b_2 cardViewDelegate);

	/**
	 * Unlike the rest, this takes the concrete CardView$a, because the implementation stores the
	 * state it creates on that object.
	 */
	void initialize(CardView$a cardViewDelegate, Context context, ColorStateList colorStateList, float f, float f2, float f3);

	void setBackgroundColor(b_2 cardViewDelegate, ColorStateList colorStateList);

	void setCornerRadius(b_2 cardViewDelegate, float f);

	void refreshShadowSize(b_2 cardViewDelegate);

	void setShadowSize(b_2 cardViewDelegate, float f);

	void refreshPadding(b_2 cardViewDelegate);

	void setElevation(b_2 cardViewDelegate, float f);

	float getMinWidth(b_2 cardViewDelegate);

	float getCornerRadius(b_2 cardViewDelegate);

	float getShadowSize(b_2 cardViewDelegate);

	ColorStateList getBackgroundColor(b_2 cardViewDelegate);

	float getMinHeight(b_2 cardViewDelegate);
}
