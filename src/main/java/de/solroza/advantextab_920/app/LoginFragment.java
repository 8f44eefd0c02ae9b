/*
 * Serves as the base for the login screens: it adds a settings entry to the action bar and wires
 * the login button to a two-step exchange with the server. On a click, the subclass hook
 * proceedOnLoginButtonPressed decides whether to continue. If it does, an authentication request
 * is sent with the device id. A Login result updates the stored login state, and its status
 * message is shown. After OK, and only when the state is the authentication state, the
 * configuration is fetched with the screen density and stored. LoginActivity then picks the next
 * fragment. A progress dialog is shown before each request and hidden when it finishes.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.SolrozaApiAsyncTask;
import de.solroza.advantextab_920.api.SolrozaApiService;
import de.solroza.advantextab_920.api.SolrozaApiTaskResponseCallback;
import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.api.model.Configuration;
import de.solroza.advantextab_920.api.model.Login;
import de.solroza.advantextab_920.config.ConfigurationManager;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.model.Progress;

public abstract class LoginFragment extends SolrozaFragment {

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_action_bar_login, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here.
        final int id = item.getItemId();
        if (id == R.id.actionButtonSettings) {
            // Returning true marks the item as handled, so it is not passed on to the superclass.
            startActivityForResult(new Intent(getActivity(), SettingsActivity.class), AdvantextFragmentActivity.REQUEST_CODE_SHOW_SETTINGS);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initScreen(final View rootView) {
        super.initScreen(rootView);

        // Without this call Android does not invoke onCreateOptionsMenu for this fragment, and the
        // settings entry would not appear.
        setHasOptionsMenu(true);

        final Button btnLogin = (Button) rootView.findViewById(R.id.buttonLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Subclasses use this hook to validate and save their input. False aborts before
                // any dialog or request is started.
                if (proceedOnLoginButtonPressed()) {
                    showProgressLoadingBarDialog(false);

                    // The device id is read once and captured by the callbacks, so the
                    // configuration request later uses the same id as the authentication request.
                    final String deviceId = LoginManager.getInstance().getDeviceId(getFragmentActivity());
                    SolrozaApiService.getInstance().getAuthentication(deviceId, getFragmentActivity(), new Progress(), new SolrozaApiTaskResponseCallback() {
                        @Override
                        public void onProgressUpdate(final Progress progress) {
                            updateProgressBar(progress);
                        }

                        @Override
                        public void onLoadingDone(final String updatedAt, final ApiResponse apiResponse, final SolrozaApiAsyncTask asyncTask) {
                            hideProgressLoadingDialog();
                            // On an error the login state is left untouched and no navigation
                            // happens, so the user can retry from the same screen.
                            if (apiResponse.isError()) {
                                showErrorDialog(apiResponse.getStatusCodeAndMessage());
                            } else if (apiResponse.getResult() instanceof Login) {
                                final Login login = (Login) apiResponse.getResult();
                                // The new state is stored before the dialog opens, so the check in
                                // its OK handler reads the updated state.
                                LoginManager.getInstance().updateLoginState(getActivity(), login);

                                showInfoDialog(login.getStatusMessage(), new AlertDialogOkHandler() {
                                    @Override
                                    public void onOkButtonPressed() {
                                        // Only the authentication state triggers the configuration
                                        // download. Any other state goes straight to the fragment
                                        // chosen by LoginActivity, which requires this fragment to
                                        // be hosted by a LoginActivity, as the casts assume.
                                        if (LoginManager.getInstance().isLoginStateAuthentication(getActivity())) {

                                            showProgressLoadingBarDialog(false);
                                            SolrozaApiService.getInstance().getConfiguration(deviceId, getFragmentActivity().getScreenDensityName(),
                                                    getSolrozaActivity(), new Progress(), new SolrozaApiTaskResponseCallback() {
                                                        @Override
                                                        public void onProgressUpdate(final Progress progress) {
                                                            updateProgressBar(progress);
                                                        }

                                                        @Override
                                                        public void onLoadingDone(final String updatedAt, final ApiResponse apiResponse, final SolrozaApiAsyncTask asyncTask) {
                                                            hideProgressLoadingDialog();
                                                            if (apiResponse.isError()) {
                                                                // Even when the configuration request fails,
                                                                // dismissing the error still moves on to the
                                                                // fragment for the current login state.
                                                                showErrorDialog(apiResponse.getStatusCodeAndMessage(), new AlertDialogOkHandler() {
                                                                    @Override
                                                                    public void onOkButtonPressed() {
                                                                        ((LoginActivity) getFragmentActivity()).showFragmentAccordingLoginState();
                                                                    }
                                                                });
                                                            } else {
                                                                // A successful response whose result is not a
                                                                // Configuration stores nothing, but navigation still
                                                                // happens.
                                                                if (apiResponse.getResult() instanceof Configuration) {
                                                                    final Configuration configuration = (Configuration) apiResponse.getResult();
                                                                    ConfigurationManager.getInstance().setConfiguration(getActivity(), configuration);
                                                                }

                                                                ((LoginActivity) getFragmentActivity()).showFragmentAccordingLoginState();
                                                            }
                                                        }
                                                    });
                                        } else {
                                            ((LoginActivity) getFragmentActivity()).showFragmentAccordingLoginState();
                                        }
                                    }
                                });
                            } else {
                                // This branch is reached when the response is not an error but its
                                // result is not a Login.
                                showErrorDialog(getString(R.string.error_unknown_login_state));
                            }
                        }
                    }

                    );

                }
            }
        });
    }

    /**
     * The default lets every click proceed to the authentication request.
     */
    protected boolean proceedOnLoginButtonPressed() {
        return true;
    }
}
