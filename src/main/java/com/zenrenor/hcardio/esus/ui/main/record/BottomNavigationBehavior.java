/*
 * Slides a BottomNavigationView in a CoordinatorLayout off the bottom of the screen while content
 * scrolls down, and back while it scrolls up. It is driven by the vertical nested scroll events
 * the coordinator forwards.
 */
package com.zenrenor.hcardio.esus.ui.main.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    public BottomNavigationBehavior() {}

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, BottomNavigationView bottomNavigationView, View dependency) {
        return dependency instanceof FrameLayout;
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, View target, int axes) {
        // Accepting only vertical scrolls means onNestedPreScroll never sees horizontal ones.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, int dx, int dy, int[] consumed) {
        // Show the navigation bar when scrolling up, hide it when scrolling down.
        if (dy < 0) {
            child.animate().translationY(0);
        } else if (dy > 0) {
            // Shifting by the view's own height puts it just below its resting position. consumed
            // is left untouched, so the scrolling view keeps the full distance.
            child.animate().translationY(child.getHeight());
        }
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
