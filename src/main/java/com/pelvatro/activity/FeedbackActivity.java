/*
 * Collects free-text feedback and submits it as a background form job, without waiting for the
 * send. The Send button packs the text into a one-entry map keyed by a string resource and hands
 * it, with the form id resource, to FormSubmitTask.enqueue.
 */
package com.pelvatro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelvatro.R;
import com.pelvatro.tasks.FormSubmitTask;

import java.util.HashMap;

/**
 * Feedback form: the text is sent under the form's field in the background, then the screen closes.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ToolbarHelper.setupToolbar(this).setTitle(R.string.feedback);

        // Final so the click listener can read the field's text at click time.
        final EditText editText = (EditText) findViewById(R.id.editTextFeedback);
        findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> data = new HashMap<>(1);
                data.put(getString(R.string.feedback_form_field), editText.getText().toString());
                FormSubmitTask.enqueue(getString(R.string.feedback_form_id), data);
                // The screen closes right after enqueueing, so no result of the send is shown
                // here.
                finish();
            }
        });
    }
}
