/*
 * Shows a swipeable tutorial in a ViewPager2 backed by TutorialPagerAdapter, with three indicator
 * views marking the selected page and a close button. onCreate inflates the layout, requests
 * portrait, and attaches the adapter and the page callback. It then looks up the indicators and
 * close button, and may jump to a start page given by the launching intent. The page callback
 * reads the indicator fields and the application context that onCreate stores, and onDestroy
 * clears that context.
 */
package com.zenrenor.hcardio.esus.ui.tutorial;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import logging.Logger;

import com.zenrenor.hcardio.esus.R;

import app.tutorial.CloseListener;
import app.tutorial.TutorialPagerAdapter;

public class AttachGuideActivity extends FragmentActivity {

    /**
     * Application context for loading indicator drawables in the page callback; null before
     * onCreate and after onDestroy.
     */
    public Context context = null;

    public ViewPager2 pager;
    public TutorialPagerAdapter pagerAdapter;

    public LinearLayout pageIndicator1;
    public LinearLayout pageIndicator2;
    public LinearLayout pageIndicator3;

    /**
     * Lowest valid page index. The intent check and the page callback both compare against it, so
     * the -1 default for a missing extra is ignored.
     */
    public final static int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutotial);

        context = getApplicationContext();

        // Any IllegalStateException from the orientation request is printed and swallowed so the
        // rest of onCreate still runs.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }

        pager = (ViewPager2) findViewById(R.id.pager);
        pagerAdapter = new TutorialPagerAdapter(this);

        if (pager != null) {
            pager.setAdapter(pagerAdapter);

            // The adapter gets finishListener, whose onClose finishes this activity.
            if (pagerAdapter != null)
                pagerAdapter.listener = finishListener;

            if (pager != null) {
                pager.registerOnPageChangeCallback(pageChangeListener);
            }
        }

        // 페이지표시자 생성.
        pageIndicator1 = (LinearLayout) findViewById(R.id.page_01);
        pageIndicator2 = (LinearLayout) findViewById(R.id.page_02);
        pageIndicator3 = (LinearLayout) findViewById(R.id.page_03);

        LinearLayout close_btn = (LinearLayout) findViewById(R.id.close_btn);
        if (close_btn != null)
            close_btn.setOnClickListener(closeClickListener);

        // With a position extra of 0 or more the pager jumps straight there without animating,
        // e.g. position 2 opens on the third page. A missing extra reads as -1 and leaves the
        // pager on page 0.
        if (getIntent() != null) {
            if (getIntent().getIntExtra("position", -1) >= DEFAULT_INDEX) {
                int position = getIntent().getIntExtra("position", -1);

                pager.setCurrentItem(position, false);
            }
        }
    }

    /**
     * This override and the next three only call the superclass.
     */
    @Override
    public final void onStart() {

        super.onStart();
    }

    @Override
    public final void onResume() {

        super.onResume();
    }

    @Override
    public final void onPause() {

        super.onPause();
    }

    @Override
    public final void onStop() {

        super.onStop();
    }


    @Override
    public final void onDestroy() {
        Logger.info("TutorialActivity", "onDestroy()");

        super.onDestroy();

        // Cleared after super.onDestroy, releasing the activity's hold on the application context.
        context = null;
    }

    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public final void onPageSelected(int position) {
            // Exactly one indicator gets the current-page background and the other two get the
            // other-page one, e.g. position 1 highlights pageIndicator2. Positions above 2 match
            // no branch and leave the indicators unchanged. Each view is null-checked because
            // findViewById returns null for ids absent from the layout.
            if (position >= DEFAULT_INDEX) {
                if (position == 0) {
                    if (pageIndicator1 != null)
                        pageIndicator1.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_current_page_bg));
                    if (pageIndicator2 != null)
                        pageIndicator2.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator3 != null)
                        pageIndicator3.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                } else if (position == 1) {
                    if (pageIndicator1 != null)
                        pageIndicator1.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator2 != null)
                        pageIndicator2.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_current_page_bg));
                    if (pageIndicator3 != null)
                        pageIndicator3.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                } else if (position == 2) {
                    if (pageIndicator1 != null)
                        pageIndicator1.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator2 != null)
                        pageIndicator2.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator3 != null)
                        pageIndicator3.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_current_page_bg));
                }
            }
        }

        // Only the settled selection matters; scroll state and scroll progress are ignored.
        @Override
        public final void onPageScrollStateChanged(int state) {}

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    };


    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Finishes only for the close_btn id, the one view onCreate attaches this listener to.
            int id = v.getId();

            switch (id) {
                case R.id.close_btn:
                    finish();
                    break;
            }
        }
    };

    public CloseListener finishListener = new CloseListener() {
        @Override
        public final void onClose() {
            finish();
        }
    };

    @Override
    public final void setRequestedOrientation(int requestedOrientation) {
        // Every request is logged, including those the API 26 branch then drops.
        Logger.verbose("TutorialActivity", "setRequestedOrientation [" + requestedOrientation + "]");

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The orientation is not requested on API 26.
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
