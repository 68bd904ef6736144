/*
 * Login form. When the login button is tapped, it validates the login and password, writes them
 * into the ProviderFragment's arguments under "login" and "password", and starts LoginTask through
 * loadProvider. The register button replaces this form with RegisterFragment on the back stack,
 * and the inputs are disabled while a load runs.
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
import com.pelvatro.task.auth.LoginTask;
import com.pelvatro.ui2.ProviderFragment;
import com.pelvatro.util.ToastUtil;

public class LoginFragment extends AuthFragment {
	private Button loginButton;
	private EditText loginField;
	private EditText passwordField;
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// && stops at the first failing check, so password errors appear only once the login
			// is non-empty.
			boolean result = validateLogin(loginField) && validatePasswords(passwordField, passwordField);
			if (result) {
				ProviderFragment providerFragment = (ProviderFragment) getChildFragmentManager().findFragmentByTag(ProviderFragment.class.getName());
				if (providerFragment == null) {
					Log2.error("Fail");
					ToastUtil.showToast(getActivity(), "Login broken :(");
				} else {
					// The arguments already exist because newInstance stored the provider class
					// name in them, so these puts land in the fragment's own Bundle.
					Bundle arguments = providerFragment.ensureArguments();
					arguments.putString("login", loginField.getText().toString());
					arguments.putString("password", passwordField.getText().toString());
					providerFragment.loadProvider();
				}
			}
		}
	};
	private View.OnClickListener registerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Added to the back stack, so Back returns to this login form with its
			// ProviderFragment child still in place.
			getFragmentManager().beginTransaction().addToBackStack("register").replace(R.id.fragmentContainer, new RegisterFragment()).commit();
		}
	};

	public LoginFragment() {
		this.providerClazz = LoginTask.class;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_login, container, false);
		loginField = (EditText) root.findViewById(R.id.editTextLogin);
		passwordField = (EditText) root.findViewById(R.id.editTextPassword);
		passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		loginButton = (Button) root.findViewById(R.id.buttonLogin);
		loginButton.setOnClickListener(loginClickListener);
		Button registerButton = (Button) root.findViewById(R.id.buttonNewAccount);
		registerButton.setOnClickListener(registerClickListener);
		return root;
	}

	@Override
	public void onStartLoading() {
		// Blocks edits and a second submit while the task runs; the register button stays usable.
		loginField.setEnabled(false);
		passwordField.setEnabled(false);
		loginButton.setEnabled(false);
	}

	@Override
	public void onStopLoading() {
		loginField.setEnabled(true);
		passwordField.setEnabled(true);
		loginButton.setEnabled(true);
	}

}
