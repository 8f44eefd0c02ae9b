package de.solroza.advantextab_920.ui;

/**
 * Callbacks for the OK and Cancel buttons of a confirmation dialog.
 */
public interface AlertDialogOkCancelHandler {

    void onOkButtonPressed();

    void onCancelButtonPressed();
}
