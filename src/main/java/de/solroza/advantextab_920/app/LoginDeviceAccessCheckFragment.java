/*
 * Provides the login screen where the user enters a server name, a port and an HTTPS choice, and
 * stores them as the API address before the inherited login request runs. The button handler in
 * LoginFragment calls proceedOnLoginButtonPressed first. A true result lets it send the
 * authentication request, and false stops it. initScreen prefills the port from the stored setting
 * and gives the server field a URL validator and a URI keyboard, so the button-time validation
 * depends on initScreen having run. The other lifecycle hooks do nothing.
 */
package de.solroza.advantextab_920.app;

import android.os.Bundle;
import android.view.View;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.ApiSettingsManager;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSwitchLayout;
import de.solroza.advantextab_920.ui.form.validator.UrlFormValidator;

public class LoginDeviceAccessCheckFragment extends LoginFragment {

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_login_device_access_check;
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        // nothing todo
    }

    @Override
    protected String getHeadlineText() {
        return getString(R.string.headline_login_device_access_check);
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
    protected boolean proceedOnLoginButtonPressed() {
        // The base version only returns true, so its result is not used here.
        super.proceedOnLoginButtonPressed();

        final SolrozaEditTextLayout txtServerName = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutLoginInputServer);
        final SolrozaEditTextLayout txtPort = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutLoginInputPort);
        final SolrozaSwitchLayout swHttps = (SolrozaSwitchLayout) getView().findViewById(R.id.layoutSwitchLoginHttps);

        // Trimming comes before validation, so surrounding spaces are neither checked by the URL
        // validator nor saved into the API settings.
        txtServerName.setText(txtServerName.getText().trim());
        final boolean validationOk = txtServerName.validate();

        // Only the server name is validated. The port text and the HTTPS switch are passed on as
        // they stand once the server name passes.
        if (validationOk) {
            ApiSettingsManager.getInstance().setApiUrl(getActivity(), txtServerName.getText(), txtPort.getText(), swHttps.isToggleButtonChecked());
        }

        // Returning false keeps LoginFragment from sending the authentication request, so the user
        // stays on this screen with the validation result shown.
        return validationOk;
    }

    @Override
    protected void cleanup() {
        // nothing todo
    }

    @Override
    protected void onModelDataChanged(final SolrozaModel solrozaModel, final String updatedAt) {
        // nothing todo
    }

    @Override
    protected void onApiSyncDone() {
        // nothing todo
    }

    @Override
    protected void initScreen(final View rootView) {
        super.initScreen(rootView);


        final SolrozaEditTextLayout txtServerName = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutLoginInputServer);
        final SolrozaEditTextLayout txtPort = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutLoginInputPort);

        // The port starts with the value stored by ApiSettingsManager. The server field keeps
        // whatever the layout gives it.
        txtPort.setText(ApiSettingsManager.getInstance().getApiPort(getActivity()));
        txtServerName.setFormValidator(new UrlFormValidator(getActivity()));
        txtServerName.setInputTypeUri();
    }
}
