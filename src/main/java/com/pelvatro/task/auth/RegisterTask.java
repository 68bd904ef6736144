/*
 * Registers a user with the login, email and password from the fragment's arguments and yields
 * either a UserSession or an error result. It follows the same flow as LoginTask: onItemSelected
 * copies the arguments into args and starts RegisterJob, which reads them back through its owner.
 */
package com.pelvatro.task.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelvatro.api.endpoints.RegisterEndpoint;
import com.pelvatro.api.model.ErrorResponse;
import com.pelvatro.api.model.UserSession;
import com.pelvatro.loaders.BaseTask;
import com.pelvatro.loaders.ExceptionErrorResult;
import com.pelvatro.ui2.ProviderFragment;

import java.io.IOException;

import okhttp3.Response;

public class RegisterTask extends BaseTask {
    public static final String loginKey = "login";
    public static final String emailKey = "email";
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

        runTask(new RegisterJob(this));

        // Always false; bad parameters are reported by the job.
        return false;
    }

    static class RegisterJob extends Job {
        public RegisterJob(BaseTask owner) {
            super(owner);
        }

        @Override
        protected
        @Nullable
        Object compute() throws IOException {
            // An IOException from the request propagates to runJob, which passes it to wrapError.
            Object result;

            RegisterTask task = (RegisterTask) getOwner();
            String login = task.args.getString(RegisterTask.loginKey);
            String password = task.args.getString(RegisterTask.passwordKey);
            String email = task.args.getString(RegisterTask.emailKey);

            // Only login and password are checked. email is passed to register as read, even when
            // it is absent.
            if (login != null && password != null) {
                Response response = RegisterEndpoint.register(null, login, email, password);
                Object parsedResponse = RegisterEndpoint.parseRegister(response);
                // The first entry of errors becomes the error result. A UserSession is returned as
                // the success value; any other parse result becomes a generic failure.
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
