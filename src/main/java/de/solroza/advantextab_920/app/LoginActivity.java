/*
 * Hosts the login flow. Each time it resumes, it reads the stored login status and shows the
 * matching step in the fragment container. Unknown and registration states both lead to the device
 * access check, activation to the activation step, and authentication and valid to the password
 * step. Any other status shows an error dialog instead of a fragment.
 */
package de.solroza.advantextab_920.app;

import android.os.Bundle;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.model.Login;
import de.solroza.advantextab_920.login.LoginManager;

public class LoginActivity extends AdvantextFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this activity after the status changed shows the
        // step for the new status.
        showFragmentAccordingLoginState();
    }

    public void showFragmentAccordingLoginState() {
        Login loginState = LoginManager.getInstance().getLoginState(this);
        switch (loginState.getStatus()) {
            case LoginManager.LOGIN_STATE_UNKNOWN:
            case LoginManager.LOGIN_STATE_REGISTRATION:
                showFragment(new LoginDeviceAccessCheckFragment(), R.id.layoutLoginFragmentContainer);
                break;
            case LoginManager.LOGIN_STATE_ACTIVATION:
                showFragment(new LoginDeviceAccessActivationFragment(), R.id.layoutLoginFragmentContainer);
                break;
            case LoginManager.LOGIN_STATE_AUTHENTICATION:
            case LoginManager.LOGIN_STATE_VALID:
                showFragment(new LoginDeviceAccessAuthenticationFragment(), R.id.layoutLoginFragmentContainer);
                break;
            default:
                showErrorDialog(getString(R.string.error_unknown_login_state));
                break;
        }
    }

}
