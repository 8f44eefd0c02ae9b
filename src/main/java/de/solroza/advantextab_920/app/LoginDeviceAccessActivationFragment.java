/*
 * Shows the activation step of the device login, with the login icon, an empty sub-headline and
 * the second breadcrumb step highlighted. It holds no state of its own, so init, cleanup and the
 * sync and model callbacks have nothing to set up, release or refresh.
 */
package de.solroza.advantextab_920.app;

import android.os.Bundle;
import android.view.View;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.ui.LoginBreadcrumpLayout;

public class LoginDeviceAccessActivationFragment extends LoginFragment {

    @Override
    protected String getHeadlineText() {
        return getString(R.string.headline_login_device_access_activation);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_login_device_access_activation;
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
        // Highlights the second breadcrumb step; the password step highlights the third, keeping
        // the breadcrumb in step with the flow.
        loginBreadcrumpLayout.markText2();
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
