/*
 * Base activity whose onCreate sets the layout from getLayoutId and then calls the initView hook,
 * so subclasses can look up their views there. It also holds one reusable loading dialog and
 * offers modal OK dialogs for errors and information.
 */
package de.solroza.advantextab_920.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.ProgressBarLoadingDialogDim;

public abstract class SolrozaActivity extends Activity {
    
    /**
     * Holds at most one loading dialog; null whenever none is shown.
     */
    private Dialog mProgressBarLoadingDialog;
            
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initView, because subclass setup looks up views in this
        // layout.
        setContentView(getLayoutId());
        initView(savedInstanceState);
    }

	protected void initView(Bundle savedInstanceState) {
	}
	
	protected abstract int getLayoutId();
    
    public void showProgressLoadingBarDialog(boolean dimEnabled) {
        // dimEnabled takes effect only when a new dialog is created. A repeated call while a
        // dialog exists reuses it with its original dim setting.
        if (mProgressBarLoadingDialog == null) {
            mProgressBarLoadingDialog = new ProgressBarLoadingDialogDim(this, dimEnabled);
        }

        mProgressBarLoadingDialog.show();
    }

    public void hideProgressLoadingDialog() {
        if (mProgressBarLoadingDialog != null) {
            mProgressBarLoadingDialog.dismiss();
            // Cleared after dismissing, so the next show builds a fresh dialog with the requested
            // dim flag. Calling hide without a dialog does nothing.
            mProgressBarLoadingDialog = null;
        }
    }
    
    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_action_error);
        builder.setMessage(message);
        // Not cancelable, so only the OK button closes the dialog; back and outside touches do
        // not.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    public void showErrorDialog(String message, final AlertDialogOkHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_action_error);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                
                // The handler may be null, in which case OK only closes the dialog; otherwise it
                // runs after the dialog is cancelled.
                if (handler != null) {
                    handler.onOkButtonPressed();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    public void showInfoDialog(String message, final AlertDialogOkHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_action_about);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                
                // Same rule as the error dialog: a null handler just closes, otherwise it is
                // notified after cancel.
                if (handler != null) {
                    handler.onOkButtonPressed();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
