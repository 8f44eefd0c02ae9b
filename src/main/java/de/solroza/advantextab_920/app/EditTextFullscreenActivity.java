/*
 * Lets the user edit one text on a screen of its own: the label and starting text come from the
 * launching intent, Accept returns the edited text as the result, and Cancel just closes. Because
 * Accept sends back the launching intent itself, extras the caller put there, such as
 * CALLER_VIEW_ID, return with the result.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;

public class EditTextFullscreenActivity extends SolrozaActivity {

	public static final String INTENT_EXTRA_CALLER_VIEW_ID = "CALLER_VIEW_ID";
	public static final String INTENT_EXTRA_LABEL          = "LABEL";
	public static final String INTENT_EXTRA_TEXT           = "TEXT";
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		SolrozaEditTextLayout editTextLayout = (SolrozaEditTextLayout) findViewById(R.id.layoutEditTextFullscreen);
		
		// Hidden because this screen already is the fullscreen editor.
		editTextLayout.setButtonFullscreenVisibility(View.GONE);
		
		// Missing extras or keys leave the layout's defaults in place.
		if (extras != null) {
			if (extras.containsKey(INTENT_EXTRA_LABEL)) {
				editTextLayout.setLabelText(extras.getString(INTENT_EXTRA_LABEL));
			}
			if (extras.containsKey(INTENT_EXTRA_TEXT)) {
				editTextLayout.setText(extras.getString(INTENT_EXTRA_TEXT));
			}
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_action_bar_edit_text_fullscreen, menu);
    	super.onCreateOptionsMenu(menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case R.id.actionButtonCancel:
	        	onActionButtonCancelPressed();
	            return true;
	        case R.id.actionButtonAccept:
	        	onActionButtonAcceptPressed();
	            return true;
        }
        return super.onOptionsItemSelected(item);
    }

	protected void onActionButtonCancelPressed() {
		// No result is set, so the caller receives RESULT_CANCELED.
		finish();
	}
	
	protected void onActionButtonAcceptPressed() {
		SolrozaEditTextLayout editTextLayout = (SolrozaEditTextLayout) findViewById(R.id.layoutEditTextFullscreen);
		// The caller's extras come back unchanged except TEXT, which is overwritten by the edited
		// text.
		Intent data = getIntent();
		data.putExtra(INTENT_EXTRA_TEXT, editTextLayout.getText());
		setResult(AdvantextFragmentActivity.RESULT_CODE_EDIT_TEXT_FULLSCREEN_SAVED, data);
		finish();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_text_fullscreen;
	}

}
