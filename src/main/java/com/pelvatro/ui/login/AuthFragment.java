/*
 * Base for the login and registration forms. It attaches a ProviderFragment child that runs the
 * task class held in providerClazz, and it makes itself that child's LoaderCallback on each
 * resume. When a session result arrives, it saves the user name and id and closes the activity.
 * Subclasses set providerClazz in their constructors. They call the validate helpers before
 * writing their fields into the child's arguments and calling loadProvider.
 */
package com.pelvatro.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Toast;

import com.gartario.util.EmailValidator;
import com.pelvatro.api.model.UserSession;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.presenter.DataListener;
import com.pelvatro.loaders.ErrorResult;
import com.pelvatro.loaders.LoaderCallback;
import com.pelvatro.ui2.ProviderFragment;

public abstract class AuthFragment extends Fragment implements LoaderCallback<UserSession> {
	/**
	 * Must be set before onActivityCreated runs: newInstance(Class) calls getName on it, so a null
	 * here fails there.
	 */
	protected Class<? extends DataListener> providerClazz;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The provider fragment is tagged with its class name. onResume and the subclasses look it
		// up by that name. It is added once: a form back from the back stack still holds it.
		if (getChildFragmentManager().findFragmentByTag(ProviderFragment.class.getName()) == null) {
			getChildFragmentManager().beginTransaction().add(ProviderFragment.newInstance(providerClazz), ProviderFragment.class.getName()).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-attached on every resume because ProviderFragment.onPause swaps in a no-op callback;
		// without this, results arriving after a pause would be dropped.
		ProviderFragment providerFragment = (ProviderFragment) getChildFragmentManager().findFragmentByTag(ProviderFragment.class.getName());
		if (providerFragment != null) {
			providerFragment.setCallback(this);
		}
	}

	@Override
	public void onDownloaded(UserSession result) {
		UserPreferences prefs = UserPreferences.create();
		prefs.setUsername(result.loggedUserName).setUserId(result.loggedUserId).apply();
		// Finishing the host activity ends the auth flow once the name and id are stored.
		getActivity().finish();
	}

	@Override
	public void onError(ErrorResult errorResult) {
		// ProviderFragment hides loading before calling this, so the form is enabled again while
		// the message shows.
		Toast.makeText(getActivity(), errorResult.getException().getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Nullable
	protected boolean validateLogin(EditText loginField) {
		boolean valid = true;
		loginField.setError(null);
		// The trimmed text is written back, so "  bob " becomes "bob" in the field for later
		// reads, and input of only spaces counts as empty.
		loginField.setText(loginField.getText().toString().trim());
		if (loginField.length() < 1) {
			loginField.setError("Missing login");
			valid = false;
		}
		return valid;
	}

	@Nullable
	protected boolean validateEmail(EditText emailField) {
		boolean valid = false;
		emailField.setError(null);
		emailField.setText(emailField.getText().toString().trim());
		if (emailField.length() < 1) {
			emailField.setError("Missing e-mail");
		} else if (new EmailValidator().isValid(emailField.getText().toString())) {
			valid = true;
		} else {
			emailField.setError("Invaid E-mail");
		}
		return valid;
	}

	@Nullable
	protected boolean validatePasswords(EditText passwordField, EditText confirmPasswordField) {
		boolean valid = false;
		passwordField.setError(null);
		confirmPasswordField.setError(null);
		passwordField.setText(passwordField.getText().toString().trim());
		confirmPasswordField.setText(confirmPasswordField.getText().toString().trim());
		if (passwordField.length() < 1) {
			passwordField.setError("Missing password");
		} else if (!((passwordField.length() > 4 && passwordField.length() < 21))) {
			passwordField.setError("Password must be more than 4 and less than 21");
		} else if (!(passwordField.getText().toString().equals(confirmPasswordField.getText().toString()))) {
			confirmPasswordField.setError("Passwords don't match");
		} else {
			valid = true;
		}
		return valid;
	}


}
