/*
 * Shows a scrollable terms text with a checkbox and a confirm button, and returns RESULT_OK only
 * if the checkbox is ticked when confirm is clicked. onCreate sets the layout, then init() looks
 * up the views and attaches one throttled click listener to both the confirm button and a separate
 * accept view. Clicking the accept view toggles the checkbox. That fires onCheckedChanged, which
 * switches the confirm button between its normal and disabled background. onDestroy calls deInit
 * to clear the view fields before the superclass runs.
 */
package com.zenrenor.hcardio.esus.ui.intro;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import logging.Logger;

import com.zenrenor.hcardio.esus.R;

import esus.observers.ThrottledClickListener;

public class AcceptanceOfTermsActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    private final String TAG = "AcceptanceOfTermsActivity";

    public Context appContext = null;
    public TextView descriptionView = null;
    public CheckBox privacyCheckBox = null;
    public TextView acceptButton = null;
    public LinearLayout termsButton = null;

    // button click listener
    public TermsClickListener clickListener = new TermsClickListener(10);

    /**
     * One instance serves both clickable views and decides what to do by the clicked view's id.
     */
    class TermsClickListener extends ThrottledClickListener {

        TermsClickListener(long mills) {
            super(mills);
        }

        @Override
        public final void onThrottledClick(View view) {
            int viewId = view.getId();

            if (viewId == R.id.acceptance_of_terms_btn) { //확인
                // With the box unticked the click does nothing, since only the button's background
                // changes and it stays clickable.
                if (privacyCheckBox.isChecked()) {
                    setResult(Activity.RESULT_OK);
                    // setResult comes before finish so that the caller receives RESULT_OK.
                    finish();
                }
            } else if (viewId == R.id.privacy_policy_accept) { // checkbox
                if (privacyCheckBox != null) {
                    // Changing the state from code also fires onCheckedChanged, so the confirm
                    // button's background updates on this path too.
                    privacyCheckBox.setChecked(!privacyCheckBox.isChecked());
                    Logger.debug(TAG, "privacy policy check[" + privacyCheckBox.isChecked() + "]");
                }
            }
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checks the id because the activity itself is the listener.
        if (compoundButton.getId() == R.id.privacy_policy_check) {
             if (privacyCheckBox != null) {
                 // Ticked gives the normal background and unticked gives the disabled one.
                 if (privacyCheckBox.isChecked()) {
                     if (termsButton != null) {
                         termsButton.setBackgroundResource(R.mipmap.button_nomal);
                     }
                 } else {
                     termsButton.setBackgroundResource(R.mipmap.button_disable);
                 }
             }
        }
    }

    // init info
    private void init() {
        Logger.debug(TAG, "init()");
        // Each lookup runs only while its field is still null, so calling init again keeps the
        // existing references.
        if (descriptionView == null) {
            descriptionView = findViewById(R.id.privacy_policy_desc);
        }

        if (termsButton == null) {
            termsButton = findViewById(R.id.acceptance_of_terms_btn);
        }

        if (privacyCheckBox == null) {
            privacyCheckBox = findViewById(R.id.privacy_policy_check);
        }

        if (acceptButton == null) {
            acceptButton = findViewById(R.id.privacy_policy_accept);
        }

        if (descriptionView != null) {
            descriptionView.setMovementMethod(new ScrollingMovementMethod());
        }

        // Because both views share clickListener, its id check is what separates confirm from
        // toggle.
        ThrottledClickListener.setClickListeners(clickListener, termsButton);
        ThrottledClickListener.setClickListeners(clickListener, acceptButton);

        if (privacyCheckBox != null) {
            // The checked-change callback is the only place in this class that changes the confirm
            // button's background.
            privacyCheckBox.setOnCheckedChangeListener(this);
        }
    }


    // deinit info
    private void deInit() {
        Logger.debug(TAG, "deInit()");
        // After this the fields are null, so any click or check callback that arrives later would
        // find no views.
        descriptionView = null;
        termsButton = null;
        privacyCheckBox = null;
        acceptButton = null;

        // This only asks the runtime to collect garbage and does not guarantee that it does.
        System.gc();
    }

    // on create
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set content view
        setContentView(R.layout.activity_acceptance_of_terms);

        // get app context
        appContext = this.getApplicationContext();

        // init info
        init();
    }

    // On Start
    @Override
    public final void onStart() {
        // These lifecycle overrides only log and then delegate to the superclass.
        Logger.debug(TAG, "onStart()");
        super.onStart();
    }

    // On Stop
    @Override
    public final void onStop() {
        Logger.debug(TAG, "onStop()");
        super.onStop();
    }

    // on pause
    @Override
    public final void onPause() {
        Logger.debug(TAG, "onPause()");
        super.onPause();
    }

    // on resume
    @Override
    public final void onResume() {
        Logger.debug(TAG, "onResume()");
        super.onResume();
    }

    // on destroy
    @Override
    public final void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        // The view fields are cleared before super.onDestroy runs.
        deInit();
        super.onDestroy();
    }
}
