package com.zenrenor.hcardio.esus.ui.intro;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrenor.hcardio.esus.R;

/**
 * Privacy policy screen, opened by CardioMainActivity after the terms screen. The policy checkbox
 * must be checked before the button closes it with RESULT_OK; back leaves it with RESULT_CANCELED.
 */
public class PolicyAcceptanceActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    public TextView descriptionView = null;
    public CheckBox policyCheckBox = null;
    public LinearLayout acceptButton = null;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The button's look follows the checkbox; clicks stay gated by isChecked.
        acceptButton.setBackgroundResource(isChecked ? R.mipmap.button_nomal : R.mipmap.button_disable);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_acceptance);

        descriptionView = findViewById(R.id.policy_desc);
        policyCheckBox = findViewById(R.id.policy_check);
        acceptButton = findViewById(R.id.policy_acceptance_btn);

        descriptionView.setMovementMethod(new ScrollingMovementMethod());
        policyCheckBox.setOnCheckedChangeListener(this);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (policyCheckBox.isChecked()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        descriptionView = null;
        policyCheckBox = null;
        acceptButton = null;
        super.onDestroy();
    }
}
