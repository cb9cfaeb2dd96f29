/*
 * Shows a tutorial in a ViewPager2 backed by TutorialPagerAdapter, with a heading and six
 * indicator views that follow the selected page. Positions 0 to 2 show a connection-method heading
 * and positions 3 to 5 an attachment-guide heading. onCreate stores the application context and
 * the view references that the page callback reads, and wires the adapter, callback and close
 * button. It also registers a listener on AlarmEventBus and may jump to a start page from the
 * launching intent. The activity calls finish() from three places: the close button, the
 * finishListener handed to the adapter, and one specific bus message. onDestroy unregisters the
 * bus listener and clears the stored references.
 */
package com.zenrenor.hcardio.esus.ui.tutorial;

import event.MessageListener;
import event.AlarmEventBus;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.LogNames;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import logging.Logger;

import com.zenrenor.hcardio.esus.R;

import app.tutorial.CloseListener;
import app.tutorial.TutorialPagerAdapter;

public class TutorialActivity extends FragmentActivity {

    /**
     * Application context, read by the page callback to load indicator drawables; set in onCreate
     * and cleared in onDestroy.
     */
    public Context context = null;

    public ViewPager2 pager;
    public TutorialPagerAdapter pagerAdapter;

    /**
     * Heading above the pager; the page callback rewrites it on every selection from 0 to 5.
     */
    public TextView guideTitle = null;
    /**
     * Indicators in page order: pageIndicatorN is highlighted when position N-1 is selected, e.g.
     * pageIndicator4 for position 3.
     */
    public LinearLayout pageIndicator1;
    public LinearLayout pageIndicator2;
    public LinearLayout pageIndicator3;
    public LinearLayout pageIndicator4;
    public LinearLayout pageIndicator5;
    public LinearLayout pageIndicator6;

    /**
     * Lowest valid page index. The intent check and the page callback both compare against it, so
     * the -1 default for a missing extra never reaches the pager.
     */
    public final static int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutotial);

        context = getApplicationContext();

        // An IllegalStateException from the orientation request is printed and swallowed so the
        // rest of setup still runs.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }

        pager = (ViewPager2) findViewById(R.id.pager);
        // The adapter is created whether or not the pager was found, but is only attached when it
        // was.
        pagerAdapter = new TutorialPagerAdapter(this);

        if (pager != null) {
            pager.setAdapter(pagerAdapter);

            // The adapter receives finishListener, whose onClose calls finish().
            if (pagerAdapter != null)
                pagerAdapter.listener = finishListener;

            if (pager != null) {
                pager.registerOnPageChangeCallback(pageChangeListener);
            }
        }

        // 가이드 제목 가져오기.
        guideTitle = (TextView)findViewById(R.id.guide_title);

        // 페이지표시자 생성.
        pageIndicator1 = (LinearLayout) findViewById(R.id.page_01);
        pageIndicator2 = (LinearLayout) findViewById(R.id.page_02);
        pageIndicator3 = (LinearLayout) findViewById(R.id.page_03);
        pageIndicator4 = (LinearLayout) findViewById(R.id.page_04);
        pageIndicator5 = (LinearLayout) findViewById(R.id.page_05);
        pageIndicator6 = (LinearLayout) findViewById(R.id.page_06);

        // The close button is optional. Without it, only the adapter and the bus message can
        // finish the activity.
        LinearLayout close_btn = (LinearLayout) findViewById(R.id.close_btn);
        if (close_btn != null)
            close_btn.setOnClickListener(closeClickListener);

        // Registration here is paired with the unregister in onDestroy. From this point on,
        // messageListener can finish the activity.
        AlarmEventBus.init();
        AlarmEventBus.register(messageListener);

        // A position extra of 0 or more opens that page directly without animation, e.g. 4 opens
        // the fifth page. A missing extra reads as -1 and leaves the pager on page 0.
        if (getIntent() != null) {
            if (getIntent().getIntExtra("position", -1) >= DEFAULT_INDEX) {
                int position = getIntent().getIntExtra("position", -1);

                pager.setCurrentItem(position, false);
            }
        }
    }

    /**
     * This override and the following three only delegate to the superclass.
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

        // Removes the listener registered in onCreate, so bus messages stop reaching this
        // activity.
        AlarmEventBus.unregister(messageListener);

        // Drops the references to the heading and indicator views that onCreate looked up.
        guideTitle = null;
        pageIndicator1 = null;
        pageIndicator2 = null;
        pageIndicator3 = null;
        pageIndicator4 = null;
        pageIndicator5 = null;
        pageIndicator6 = null;

        context = null;
    }


    /**
     * Receives every AlarmEventBus message while registered. Only type 40961 with arg1 9 finishes
     * the activity; every other combination is ignored after logging, and false is returned in all
     * cases.
     */
    public MessageListener messageListener = new MessageListener() {
        @Override
        public final boolean onReceiveMsg(Object object, int what, int arg1, int arg2) {

            // The log shows the type through LogNames.messageName, even for messages that are then
            // ignored.
            Logger.info("TutorialActivity", "onReceiveMsg(), [messageType:" + LogNames.messageName(what) + "]");

            // arg1 is only inspected inside the 40961 case; its value under any other type has no
            // effect.
            switch (what) {
                case 40961:
                    switch (arg1) {
                        case 9:
                            finish();
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }

            return false;
        }
    };

    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public final void onPageSelected(int position) {
            // Each branch sets the heading, gives one indicator the current-page background and
            // gives the other five the other-page background. For example, position 4 sets the
            // attachment-guide heading and highlights pageIndicator5. A position above 5 matches
            // no branch and changes nothing. Every view is null-checked because findViewById
            // returns null for an id missing from the layout.
            if (position >= DEFAULT_INDEX) {
                if (position == 0) {
                    // Positions 0, 1 and 2 all show the same connection-method heading.
                    if (guideTitle != null)
                        guideTitle.setText("MC200M 연결방법");
                    if (pageIndicator1 != null)
                        pageIndicator1.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_current_page_bg));
                    if (pageIndicator2 != null)
                        pageIndicator2.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator3 != null)
                        pageIndicator3.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator4 != null)
                        pageIndicator4.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator5 != null)
                        pageIndicator5.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator6 != null)
                        pageIndicator6.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                } else if (position == 1) {
                    if (guideTitle != null)
                        guideTitle.setText("MC200M 연결방법");
                    if (pageIndicator1 != null)
                        pageIndicator1.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator2 != null)
                        pageIndicator2.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_current_page_bg));
                    if (pageIndicator3 != null)
                        pageIndicator3.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator4 != null)
                        pageIndicator4.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator5 != null)
                        pageIndicator5.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator6 != null)
                        pageIndicator6.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                } else if (position == 2) {
                    if (guideTitle != null)
                        guideTitle.setText("MC200M 연결방법");
                    if (pageIndicator1 != null)
                        pageIndicator1.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator2 != null)
                        pageIndicator2.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator3 != null)
                        pageIndicator3.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_current_page_bg));
                    if (pageIndicator4 != null)
                        pageIndicator4.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator5 != null)
                        pageIndicator5.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator6 != null)
                        pageIndicator6.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                } else if (position == 3) {
                    // From position 3 through 5 the heading switches to the attachment-guide text.
                    if (guideTitle != null)
                        guideTitle.setText("MC200M 부착가이드");
                    if (pageIndicator1 != null)
                        pageIndicator1.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator2 != null)
                        pageIndicator2.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator3 != null)
                        pageIndicator3.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator4 != null)
                        pageIndicator4.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_current_page_bg));
                    if (pageIndicator5 != null)
                        pageIndicator5.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator6 != null)
                        pageIndicator6.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                } else if (position == 4) {
                    if (guideTitle != null)
                        guideTitle.setText("MC200M 부착가이드");
                    if (pageIndicator1 != null)
                        pageIndicator1.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator2 != null)
                        pageIndicator2.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator3 != null)
                        pageIndicator3.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator4 != null)
                        pageIndicator4.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator5 != null)
                        pageIndicator5.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_current_page_bg));
                    if (pageIndicator6 != null)
                        pageIndicator6.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                } else if (position == 5) {
                    if (guideTitle != null)
                        guideTitle.setText("MC200M 부착가이드");
                    if (pageIndicator1 != null)
                        pageIndicator1.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator2 != null)
                        pageIndicator2.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator3 != null)
                        pageIndicator3.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator4 != null)
                        pageIndicator4.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator5 != null)
                        pageIndicator5.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_other_page_bg));
                    if (pageIndicator6 != null)
                        pageIndicator6.setBackground(ContextCompat.getDrawable(context, R.drawable.tutorial_current_page_bg));
                }
            }
        }

        // Scroll state and scroll progress are ignored; the heading and indicators only change
        // once a page is selected.
        @Override
        public final void onPageScrollStateChanged(int state) {}

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    };


    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Finishes only for the close_btn id, the view onCreate attaches this listener to.
            int id = v.getId();

            switch (id) {
                case R.id.close_btn:
                    finish();
                    break;
            }
        }
    };

    /**
     * Handed to the adapter in onCreate; onClose ends the tutorial the same way the close button
     * does.
     */
    public CloseListener finishListener = new CloseListener() {
        @Override
        public final void onClose() {
            finish();
        }
    };

    @Override
    public final void setRequestedOrientation(int requestedOrientation) {
        // Logged for every request, including those the API 26 branch then drops.
        Logger.verbose("TutorialActivity", "setRequestedOrientation [" + requestedOrientation + "]");

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The orientation is not requested on API 26.
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
