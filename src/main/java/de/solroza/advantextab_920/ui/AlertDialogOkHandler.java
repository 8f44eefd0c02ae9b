package de.solroza.advantextab_920.ui;

/**
 * Callback for the OK button of an info or error dialog.
 */
public interface AlertDialogOkHandler {

    void onOkButtonPressed();
}
