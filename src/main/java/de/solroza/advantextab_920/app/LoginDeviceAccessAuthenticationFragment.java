/*
 * Shows the password step of the device login. The username comes from the stored login state, and
 * the password field gets the soft keyboard at once. Pressing Enter, using the keyboard's Done
 * action or tapping the login button all lead to performLogin. A password accepted by LoginManager
 * sets the login status to valid, stores it, starts HomeActivity and finishes the hosting
 * activity. A rejected password shows an error dialog.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.model.Login;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.ui.LoginBreadcrumpLayout;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;

public class LoginDeviceAccessAuthenticationFragment extends LoginFragment {

    @Override
    protected String getHeadlineText() {
        return getString(R.string.headline_login_device_access_authentication);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_login_device_access_authentication;
    }

    @Override
    protected int getHeadlineIconId() {
        return R.drawable.ic_login;
    }

    @Override
    protected String getSubHeadlineText() {
        return "";
    }

    @Override
    protected void initScreen(View fragmentView) {
        super.initScreen(fragmentView);

        LoginBreadcrumpLayout loginBreadcrumpLayout = (LoginBreadcrumpLayout) fragmentView.findViewById(R.id.layoutLoginBreadcrump);
        final SolrozaEditTextLayout inputPasswordLayout = (SolrozaEditTextLayout) fragmentView.findViewById(R.id.layoutLoginInputPassword);

        TextView deviceAccessAuthenticationExplaination = (TextView) fragmentView.findViewById(R.id.textViewLoginDeviceAccessAuthenticationExplaination);

        // For a login after authentication the explanation and the breadcrumb are hidden;
        // otherwise the third breadcrumb step is marked, following the second marked by the
        // activation step.
        if (LoginManager.getInstance().isLoginStateLoginAfterAuthentication(getActivity())) {
            deviceAccessAuthenticationExplaination.setVisibility(View.GONE);
            loginBreadcrumpLayout.setVisibility(View.GONE);
        } else {
            loginBreadcrumpLayout.markText3();
        }

        SolrozaEditTextLayout inputUserNameLayout = (SolrozaEditTextLayout) fragmentView.findViewById(R.id.layoutLoginInputUserName);
        // Prefills the username from the stored login state, so only the password needs typing.
        inputUserNameLayout.setText(LoginManager.getInstance().getLoginState(getActivity()).getUsername());

        inputPasswordLayout.openSoftKeyboard();

        inputPasswordLayout.setInputActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Handles both a hardware Enter key and the keyboard's Done action. For Enter,
                // only the key-down event logs in, and the key-up also returns true, so one press
                // logs in once. Done arrives without an event and logs in directly. Any other
                // action returns false and gets default handling.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        performLogin(inputPasswordLayout.getText());
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        Button buttonLogin = (Button) fragmentView.findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button checks the password before calling performLogin, which checks it
                // again, so a wrong password shows the same error on either path.
                if (LoginManager.getInstance().validatePassword(getActivity(), inputPasswordLayout.getText())) {
                    performLogin(inputPasswordLayout.getText());
                } else {
                    showErrorDialog(getString(R.string.error_invalid_password));
                }
            }

        });
    }

    private void performLogin(String password) {
        if (LoginManager.getInstance().validatePassword(getActivity(), password)) {
            Login loginState = LoginManager.getInstance().getLoginState(getActivity());
            // user is authenticated
            loginState.setStatus(LoginManager.LOGIN_STATE_VALID);
            // The valid status is stored before HomeActivity starts, so a later LoginActivity
            // resume maps it to this password step.
            LoginManager.getInstance().updateLoginState(getActivity(), loginState);

            startActivity(new Intent(getActivity(), HomeActivity.class));
            // Finishing the hosting activity removes the login screen, so going back from
            // HomeActivity does not return to it.
            getActivity().finish();
        } else {
            showErrorDialog(getString(R.string.error_invalid_password));
        }
    }

    @Override
    protected void onApiSyncDone() {
        // nothing to do
    }

    @Override
    protected void onModelDataChanged(SolrozaModel solrozaModel, String authority) {
        // nothing to do
    }

    @Override
    protected void init(Bundle fragmentArguments) {
        // nothing to do
    }

    @Override
    protected void cleanup() {
        // nothing to do
    }

}
