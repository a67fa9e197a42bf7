/*
 * Shows the customer-service screen with the standard toolbar. Tapping the feedback row opens
 * FeedbackActivity, the only action wired here.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvemex.smarthome.R;

/**
 * Customer service: the way to send feedback.
 */
public class ServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        configToolbar();
        findViewById(R.id.service_ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so going back from feedback returns here.
                startActivity(new Intent(ServiceActivity.this, FeedbackActivity.class));
            }
        });
    }
}
