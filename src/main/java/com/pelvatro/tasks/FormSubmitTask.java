/*
 * Posts a set of form fields to a form response endpoint in the background. enqueue packs the form
 * id and the fields into a Bundle and starts WorkerService with this class name under "_task" and
 * the Bundle under "_bundle". execute stores that Bundle, and run, which reads it, must come
 * after. run builds the URL formsUrl + id + "/formResponse", sends the fields as a URL-encoded
 * POST through the ApiRequest client, and only logs the outcome.
 */
package com.pelvatro.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gartario.service.BundleTask;
import com.gartario.service.WorkerService;
import com.gartario.util.logging.Log2;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.util.BundleUtil;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class FormSubmitTask implements BundleTask {
    private static final String FORM_ID = "form_id";
    private static final String FORM_DATA = "form_data";
    /**
     * Static, so one value is shared by every instance; setFormsUrl changes it for all tasks that
     * run afterwards.
     */
    private static String formsUrl = "https://docs.google.com/a/company.example/forms/d/";

    private Bundle arguments;

    @Override
    public void execute(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    public void run() {
        String formId = arguments.getString(FORM_ID);
        // An empty or missing id, like a missing field Bundle below, ends the task after logging,
        // and no request is sent.
        if (TextUtils.isEmpty(formId)) {
            Log2.error("Missing form code!");
            return;
        }

        Bundle data = arguments.getBundle(FORM_DATA);
        if (data == null) {
            Log2.error("Missing data!");
            return;
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : data.keySet()) {
            // Each key is sent with its string value; a key whose value is null or not a String is
            // sent as "NOT_SET".
            formBuilder.add(key, data.getString(key, "NOT_SET"));
        }

        // E.g. form id "abc" gives formsUrl + "abc/formResponse".
        StringBuilder urlBuilder = new StringBuilder(64);
        urlBuilder.append(formsUrl)
                .append(formId)
                .append("/formResponse");

        try {
            Request request = new Request.Builder()
                    .url(urlBuilder.toString())
                    .post(formBuilder.build())
                    .build();

            Response response = ApiRequest.getClient()
                    .newCall(request)
                    .execute();

            if (response.isSuccessful()) {
                Log2.info("Form send");
            } else {
                Log2.info("Form send FAIL!");
            }
            // Closing releases the response body. A failed status is only logged and never
            // retried.
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log2.info("Form send FAIL!");
        }
    }

    /**
     * The forms host, ending in "/": the form id and "/formResponse" follow it.
     */
    public static void setFormsUrl(String formsUrl) {
        FormSubmitTask.formsUrl = formsUrl;
    }

    public static void enqueue(String formId, HashMap<String, String> data) {
        Intent intent = new Intent(PelvaTroApplication.getInstance(), WorkerService.class);
        Bundle bundle = new Bundle(2);
        bundle.putString(FORM_ID, formId);
        bundle.putBundle(FORM_DATA, BundleUtil.toBundle(data));

        intent.putExtra("_task", FormSubmitTask.class.getName());
        intent.putExtra("_bundle", bundle);

        PelvaTroApplication.getInstance()
                .startService(intent);
    }
}
