/*
 * Signs a user in with the login and password from the fragment's arguments and yields either a
 * UserSession or an error result. onItemSelected copies the arguments into args and starts
 * LoginJob. The job reads them back through its owner on the worker thread.
 */
package com.pelvatro.task.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelvatro.api.endpoints.LoginEndpoint;
import com.pelvatro.api.model.ErrorResponse;
import com.pelvatro.api.model.UserSession;
import com.pelvatro.loaders.BaseTask;
import com.pelvatro.loaders.ExceptionErrorResult;
import com.pelvatro.ui2.ProviderFragment;

import java.io.IOException;

import okhttp3.Response;

public class LoginTask extends BaseTask {
    public static final String loginKey = "login";
    public static final String passwordKey = "password";
    /**
     * putAll adds or overwrites keys but never removes them, so values from an earlier selection
     * stay unless they are replaced.
     */
    private Bundle args = new Bundle(2);

    @Override
    public boolean onItemSelected(ProviderFragment fragment) {
        super.onItemSelected(fragment);

        Bundle filled = fragment.ensureArguments();
        args.putAll(filled);

        runTask(new LoginJob(this));

        // Always false; missing credentials are reported by the job, not here.
        return false;
    }

    static class LoginJob extends Job {
        public LoginJob(BaseTask owner) {
            super(owner);
        }

        @Override
        protected
        @Nullable
        Object compute() throws IOException {
            // An IOException from the request is not caught here; runJob passes it to wrapError.
            Object result;

            LoginTask task = (LoginTask) getOwner();
            String login = task.args.getString(LoginTask.loginKey);
            String password = task.args.getString(LoginTask.passwordKey);

            // Both values are required; otherwise the result is a Bad params error and no request
            // is sent.
            if (login != null && password != null) {
                Response response = LoginEndpoint.login(null, login, password);
                Object parsedResponse = LoginEndpoint.parseLogin(response);
                // An error response becomes an error result built from the first entry of its
                // errors list. Only a UserSession counts as success; any other parse result
                // becomes a generic failure.
                if (parsedResponse instanceof ErrorResponse) {
                    ErrorResponse errorResponse = (ErrorResponse) parsedResponse;
                    result = new ExceptionErrorResult(errorResponse.errors.get(0));
                } else {
                    if (parsedResponse instanceof UserSession) {
                        result = parsedResponse;
                    } else {
                        result = new ExceptionErrorResult(new IllegalStateException("Fail!"));
                    }
                }
            } else {
                result = new ExceptionErrorResult(new IllegalArgumentException("Bad params"));
            }
            return result;
        }
    }
}
