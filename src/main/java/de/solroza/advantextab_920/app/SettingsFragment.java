/*
 * Shows the app version, the device id, the API server, port and HTTPS flag, and the app language,
 * all read-only at first. The Update action snapshots the editable values, attaches a URL
 * validator to the server field and unlocks the inputs. Accept trims and validates the server,
 * stores the connection settings only if server, port or HTTPS changed, stores the chosen language
 * and locks the inputs again. Cancel restores the snapshots and locks the inputs.
 * updateInputFields sets whether the inputs are enabled and which of the Update, Accept and Cancel
 * buttons are visible.
 */
package de.solroza.advantextab_920.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.ApiSettingsManager;
import de.solroza.advantextab_920.app.i8n.LanguageManager;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Language;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSpinnerLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSwitchLayout;
import de.solroza.advantextab_920.ui.form.validator.UrlFormValidator;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import java.util.List;
import java.util.Locale;

public class SettingsFragment extends FormActionFragment {

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	protected void initScreen(View fragmentView) {
		super.initScreen(fragmentView);

		// Initialisiere verfügbare Einstellungslayouts

		try {
			// If the package name cannot be resolved, the catch is empty and the version field
			// keeps its layout content.
			String appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			SolrozaEditTextLayout layoutInputAppVersion = (SolrozaEditTextLayout) fragmentView
					.findViewById(R.id.layoutEditSettingsAppVersion);
			layoutInputAppVersion.setText(appVersion);
		} catch (PackageManager.NameNotFoundException e) {
		}

		SolrozaEditTextLayout layoutInputDeviceId = (SolrozaEditTextLayout) fragmentView
				.findViewById(R.id.layoutEditSettingsDeviceId);
		// Values are read from the managers each time the screen is built.
		layoutInputDeviceId.setText(LoginManager.getInstance().getDeviceId(getActivity()));

		SolrozaEditTextLayout layoutInputApiServer = (SolrozaEditTextLayout) fragmentView
				.findViewById(R.id.layoutEditSettingsApiServer);
		layoutInputApiServer.setText(ApiSettingsManager.getInstance().getApiServer(getActivity()));

		SolrozaEditTextLayout layoutInputApiPort = (SolrozaEditTextLayout) fragmentView
				.findViewById(R.id.layoutEditSettingsApiPort);
		layoutInputApiPort.setText(ApiSettingsManager.getInstance().getApiPort(getActivity()));

		SolrozaSwitchLayout layoutToggleApiHttps = (SolrozaSwitchLayout) fragmentView
				.findViewById(R.id.layoutSwitchSettingsHttps);
		layoutToggleApiHttps.setToggleButtonChecked(ApiSettingsManager.getInstance().isApiSecure(getActivity()));

		List<Language> systemLanguages = LanguageManager.getInstance().getAvailableAppLanguages(getActivity());
		SolrozaSpinnerLayout layoutSpinnerLanguage = (SolrozaSpinnerLayout) fragmentView
				.findViewById(R.id.layoutSpinnerSettingsLanguage);

		// With no available app languages the spinner is hidden and nothing is selected.
		if (!systemLanguages.isEmpty()) {
			layoutSpinnerLanguage.setVisibility(View.VISIBLE);

			// Passe den Darstellungslayouts die gewählte Systemsprache an
			Language language = LanguageManager.getInstance().getAppLanguage(getActivity());
			// When no app language is stored, the language matching the device's default locale is
			// used. If that is also null, the spinner is filled but no item is selected.
			if (language == null) {
				language = LanguageManager.getInstance().getLanguageForLocale(Locale.getDefault(), getActivity());
			}

			layoutSpinnerLanguage.setSpinnerAdapter(systemLanguages);
			if (language != null) {
				layoutSpinnerLanguage.setSelectedSpinnerItem(language);
			}
		} else {
			layoutSpinnerLanguage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onModelDataChanged(SolrozaModel solrozaModel, String tableName) {
	}

	@Override
	protected void onApiSyncDone() {
	}

	@Override
	protected void cleanup() {
	}

	@Override
	protected String getHeadlineText() {
		return getString(R.string.label_settings);
	}

	@Override
	protected String getSubHeadlineText() {
		return "";
	}

	@Override
	protected int getMenuResourceId() {
		return R.menu.menu_action_bar_settings;
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_settings;
	}

	@Override
	protected int getHeadlineIconId() {
		return R.drawable.ic_settings;
	}

	@Override
	protected void onActionButtonUdpatePressed() {
		super.onActionButtonUdpatePressed();

		SolrozaEditTextLayout layoutInputApiServer = (SolrozaEditTextLayout) getView()
				.findViewById(R.id.layoutEditSettingsApiServer);
		SolrozaEditTextLayout layoutInputApiPort = (SolrozaEditTextLayout) getView()
				.findViewById(R.id.layoutEditSettingsApiPort);
		SolrozaSpinnerLayout layoutSpinnerLanguage = (SolrozaSpinnerLayout) getView()
				.findViewById(R.id.layoutSpinnerSettingsLanguage);
		SolrozaSwitchLayout layoutToggleApiHttps = (SolrozaSwitchLayout) getView()
				.findViewById(R.id.layoutSwitchSettingsHttps);

		// Speichere original Layoutwerte
		layoutInputApiServer.snapshotOriginalValue();
		// The snapshots are what Cancel later restores, and what Accept compares against to detect
		// a change.
		layoutInputApiPort.snapshotOriginalValue();
		layoutSpinnerLanguage.snapshotOriginalValue();
		layoutToggleApiHttps.snapshotOriginalValue();

		// Setze den Validierer für die Serveradresse
		layoutInputApiServer.setFormValidator(new UrlFormValidator(getActivity()));

		// Both flags are true here: inputs become editable, Update is hidden, and Accept and
		// Cancel are shown.
		updateInputFields(getView(), true, true);
	}

	@Override
	protected void onActionButtonAcceptPressed() {
		super.onActionButtonAcceptPressed();

		SolrozaEditTextLayout layoutInputApiServer = (SolrozaEditTextLayout) getView()
				.findViewById(R.id.layoutEditSettingsApiServer);
		SolrozaEditTextLayout layoutInputApiPort = (SolrozaEditTextLayout) getView()
				.findViewById(R.id.layoutEditSettingsApiPort);
		SolrozaSpinnerLayout layoutSpinnerLanguage = (SolrozaSpinnerLayout) getView()
				.findViewById(R.id.layoutSpinnerSettingsLanguage);
		SolrozaSwitchLayout layoutToggleApiHttps = (SolrozaSwitchLayout) getView()
				.findViewById(R.id.layoutSwitchSettingsHttps);

		// Leerzeichen an Rändern entfernen
		layoutInputApiServer.setText(layoutInputApiServer.getText().trim());

		// Validation runs on the trimmed text, so surrounding spaces do not fail the URL check. On
		// failure the inputs stay editable and the menu is unchanged.
		if (!layoutInputApiServer.validate()) {
			return; // Bearbeitung sofort stoppen, falls ungültige Daten ermittelt wurden.
		}

		// The URL is rewritten only if a connection field changed; changing only the language
		// skips this call.
		if (layoutInputApiServer.isOriginalValueChanged() || layoutInputApiPort.isOriginalValueChanged()
				|| layoutToggleApiHttps.isOriginalValueChanged()) {
			// Internetverbindungsdetails haben sich geändert, daher diese zu aktualisieren.
			ApiSettingsManager.getInstance().setApiUrl(getActivity(), layoutInputApiServer.getText(),
					layoutInputApiPort.getText(), layoutToggleApiHttps.isToggleButtonChecked());
		}

		// Setze neue Systemsprache
		SpinnerItem item = layoutSpinnerLanguage.getSelectedSpinnerItem();
		// instanceof is also false for a null selection, so no language is stored then.
		if (item instanceof Language) {
			LanguageManager.getInstance().setAppLanguageISO((Language) item, getActivity());
		}

		// Locks the inputs and shows only Update again.
		updateInputFields(getView(), false, false);
	}

	@Override
	protected void onActionButtonCancelPressed() {
		super.onActionButtonCancelPressed();

		SolrozaEditTextLayout layoutInputApiServer = (SolrozaEditTextLayout) getView()
				.findViewById(R.id.layoutEditSettingsApiServer);
		SolrozaEditTextLayout layoutInputApiPort = (SolrozaEditTextLayout) getView()
				.findViewById(R.id.layoutEditSettingsApiPort);
		SolrozaSpinnerLayout layoutSpinnerLanguage = (SolrozaSpinnerLayout) getView()
				.findViewById(R.id.layoutSpinnerSettingsLanguage);
		SolrozaSwitchLayout layoutToggleApiHttps = (SolrozaSwitchLayout) getView()
				.findViewById(R.id.layoutSwitchSettingsHttps);

		// Stelle original Layoutwerte wieder her
		layoutInputApiServer.restoreOriginalValue();
		// Each control goes back to the value snapshotted when Update was pressed.
		layoutInputApiPort.restoreOriginalValue();
		layoutSpinnerLanguage.restoreOriginalValue();
		layoutToggleApiHttps.restoreOriginalValue();

		// Same locked state as after Accept.
		updateInputFields(getView(), false, false);
	}

	/**
	 * Schaltet lediglich die Bedienelemente bzw. alle Inputelemente für den Nutzer frei bzw. (de)aktiviert
	 * diese.
	 * 
	 * @param fragmentView
	 * @param inputEnabled
	 *            Aktiviert alle Eingabemöglichkeiten.
	 * 
	 * @param editingDetected
	 *            Ermöglicht die Auswahl der aktuell verfügbaren Bedienelementen basierend auf dem
	 *            Bearbeitungsstatus.
	 */
	private void updateInputFields(View fragmentView, boolean inputEnabled, boolean editingDetected) {

		// Every caller passes getView(), so these lookups and the one on fragmentView search the
		// same view tree.
		SolrozaEditTextLayout layoutInputApiServer = (SolrozaEditTextLayout) getView()
				.findViewById(R.id.layoutEditSettingsApiServer);
		SolrozaEditTextLayout layoutInputApiPort = (SolrozaEditTextLayout) getView()
				.findViewById(R.id.layoutEditSettingsApiPort);
		SolrozaSpinnerLayout layoutSpinnerLanguage = (SolrozaSpinnerLayout) getView()
				.findViewById(R.id.layoutSpinnerSettingsLanguage);

		SolrozaSwitchLayout layoutToggleApiHttps = (SolrozaSwitchLayout) fragmentView
				.findViewById(R.id.layoutSwitchSettingsHttps);

		if (inputEnabled) {
			layoutInputApiServer.setInputEnabled(true);
			layoutInputApiPort.setInputEnabled(true);
			layoutSpinnerLanguage.setSpinnerEnabled(true);
			layoutToggleApiHttps.setToggleButtonEnabled(true);
		} else {
			layoutInputApiServer.setInputEnabled(false);
			layoutInputApiPort.setInputEnabled(false);
			layoutSpinnerLanguage.setSpinnerEnabled(false);
			layoutToggleApiHttps.setToggleButtonEnabled(false);
		}

		// Before the options menu exists mMenu is null, and only the inputs change.
		if (mMenu != null) {
			// true shows Accept and Cancel and hides Update; false does the reverse.
			if (editingDetected) {
				mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
				mMenu.findItem(R.id.actionButtonAccept).setVisible(true);
				mMenu.findItem(R.id.actionButtonCancel).setVisible(true);
			} else {
				mMenu.findItem(R.id.actionButtonUpdate).setVisible(true);
				mMenu.findItem(R.id.actionButtonAccept).setVisible(false);
				mMenu.findItem(R.id.actionButtonCancel).setVisible(false);
			}
		}
	}

}
