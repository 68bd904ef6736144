/*
 * Registration form that follows the login form's flow with two more fields. It validates the
 * login, the e-mail and the password pair, then puts login, password and e-mail into the
 * ProviderFragment's arguments and runs RegisterTask via loadProvider.
 */
package com.pelvatro.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.task.auth.RegisterTask;
import com.pelvatro.ui2.ProviderFragment;
import com.pelvatro.util.ToastUtil;

public class RegisterFragment extends AuthFragment {
	private Button registerButton;
	private EditText loginField;
	private EditText passwordField;
	private EditText confirmPasswordField;
	private EditText emailField;
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checked in this order and stopped at the first failure: with an empty login and a
			// bad e-mail, only the login error shows.
			boolean result = validateLogin(loginField)
					&& validateEmail(emailField)
					&& validatePasswords(passwordField, confirmPasswordField);
			if (!result) {
				return;
			}
			// Found by the tag AuthFragment used when adding it; if it is missing, the tap only
			// logs and shows a toast.
			ProviderFragment providerFragment = (ProviderFragment) getChildFragmentManager().findFragmentByTag(ProviderFragment.class.getName());
			if (providerFragment == null) {
				Log2.error("Fail");
				ToastUtil.showToast(getActivity(), "Login broken :(");
				return;
			}
			Bundle arguments = providerFragment.ensureArguments();
			arguments.putString("login", loginField.getText().toString());
			arguments.putString("password", passwordField.getText().toString());
			// The confirmation isn't sent, since after validation it equals the password.
			arguments.putString("email", emailField.getText().toString());
			providerFragment.loadProvider();
		}
	};


	public RegisterFragment() {
		this.providerClazz = RegisterTask.class;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_register, container, false);
		loginField = (EditText) root.findViewById(R.id.editTextLogin);
		emailField = (EditText) root.findViewById(R.id.editTextEmail);
		passwordField = (EditText) root.findViewById(R.id.editTextPassword);
		confirmPasswordField = (EditText) root.findViewById(R.id.editTextPassword2);
		// Done is set on the confirmation field, the last one in the form.
		confirmPasswordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		registerButton = (Button) root.findViewById(R.id.buttonRegister);
		registerButton.setOnClickListener(clickListener);
		return root;
	}

	@Override
	public void onStartLoading() {
		// All four inputs and the button stay disabled until onStopLoading, which ProviderFragment
		// calls before delivering a result or an error.
		loginField.setEnabled(false);
		emailField.setEnabled(false);
		passwordField.setEnabled(false);
		confirmPasswordField.setEnabled(false);
		registerButton.setEnabled(false);
	}

	@Override
	public void onStopLoading() {
		loginField.setEnabled(true);
		emailField.setEnabled(true);
		passwordField.setEnabled(true);
		confirmPasswordField.setEnabled(true);
		registerButton.setEnabled(true);
	}
}
