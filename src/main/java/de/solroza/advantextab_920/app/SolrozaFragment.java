package de.solroza.advantextab_920.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.ApiSettingsManager;
import de.solroza.advantextab_920.api.model.ApiStatus;
import de.solroza.advantextab_920.config.ConfigurationManager;
import de.solroza.advantextab_920.data.dao.DocTypeDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.data.model.DocType;
import de.solroza.advantextab_920.data.model.Document;
import de.solroza.advantextab_920.data.model.RechKoDocument;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.sync.SolrozaSyncManager;
import de.solroza.advantextab_920.sync.SolrozaSyncManagerCallback;
import de.solroza.advantextab_920.sync.SolrozaSyncManagerSinglePostCallback;
import de.solroza.advantextab_920.ui.AlertDialogOkCancelHandler;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.form.SolrozaSpinnerLayout;
import de.solroza.advantextab_920.ui.model.PleaseSelectSpinnerItem;
import de.solroza.advantextab_920.ui.model.Progress;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base class for the app's screens. It wires the abstract lifecycle hooks (init/cleanup,
 * initScreen/cleanupScreen), shows the shared headline, and offers helpers for dialogs, external
 * intents, document downloads and API sync.
 */
public abstract class SolrozaFragment extends Fragment
{
    private static final String TAG = SolrozaFragment.class.getSimpleName();

    /**
     * Holds the menu only between onCreateOptionsMenu and onDestroyOptionsMenu, and is null
     * outside that window.
     */
    protected Menu mMenu;
    /**
     * True from the start of performSync until its error or done callback. It blocks overlapping
     * full sync runs.
     */
    private boolean isSyncInProgress;

    /**
     * @return The layout id for this fragment.
     */
    protected abstract int getFragmentLayoutId();
    /**
     * @return The headline icon id for this fragment.
     */
    protected abstract int getHeadlineIconId();
    /**
     * @return The headline text for this fragment.
     */
    protected abstract String getHeadlineText();
    /**
     * @return The sub headline text for this fragment.
     */
    protected abstract String getSubHeadlineText();

    /**
     * Use this method for initializations which you need to keep alive during screen orientation
     * changes. E.g.: conditions, data providers, ...
     *
     * @param savedInstanceState The saved instance state.
     */
    protected abstract void init(Bundle savedInstanceState);
    /**
     * Perform cleanup of this fragment. Cleanup all initializations that were done by method 'init(Bundle)'.
     * This is the counter part (opposite) of 'init'!
     */
    protected abstract void cleanup();
    /**
     * Clear all initializations of this fragment and its linked UI controls. Cleanup all UI specific stuff
     * that was initialized by method 'initScreen(View)'. This is the counter part (opposite) of 'initScreen'!
     */
    protected void cleanupScreen() {
        // do nothing
    }
    /**
     * The fragment was updated with a model data change.
     *
     * @param modelData    The changed model data.
     * @param propertyName The changed model property
     */
    protected abstract void onModelDataChanged(SolrozaModel modelData, String propertyName);
    /**
     * The last check was done and the data synchronization already done.
     */
    protected abstract void onApiSyncDone();

    /**
     * Return a result code to the activity handler when the fragment action finished.
     *
     * @return the result code
     */
    public int getResultCode()
    {
        // The default result code is 0. Subclasses override this to report a different result to
        // the activity.
        return 0;
    }

    /**
     * Use this method to initialize all UI specific stuff. E.g.: adapters, UI data generation, ...
     * If you specified a layout id you could use all view elements which are directly within the fragment.
     *
     * @param fragmentView The fragment view.
     */
    protected void initScreen(View fragmentView)
    {
        // initialize the screen content
        TextView headlineTextLabel = fragmentView.findViewById(R.id.textViewHeadline);
        // Each headline view is optional in the layout, so a missing id is skipped instead of
        // failing.
        if (headlineTextLabel != null)
            headlineTextLabel.setText(getHeadlineText());

        TextView subHeadlineTextLabel = fragmentView.findViewById(R.id.textViewSubHeadline);
        if (subHeadlineTextLabel != null)
            subHeadlineTextLabel.setText(getSubHeadlineText());

        ImageView headlineIcon = fragmentView.findViewById(R.id.imageViewHeadline);
        if (headlineIcon != null)
            headlineIcon.setImageResource(getHeadlineIconId());
    }

    public AdvantextFragmentActivity getSolrozaActivity()
    {
        // Returns null while the fragment is detached. The cast throws if the fragment is hosted
        // by any other activity type.
        return (AdvantextFragmentActivity) super.getActivity();
    }

    /**
     * Enable or disable the delayed initialization of the screen (method: initScreen).
     * By default it is allowed.
     *
     * @return TRUE to allow delayed initialization (default = true).
     */
    protected boolean isDelayedInitScreenAllowed()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initialize the fragment content
        final View fragmentView = inflater.inflate(getFragmentLayoutId(), container, false);

        // set the logo image (if configured)
        ImageView headlineLogo = fragmentView.findViewById(R.id.imageViewHeadlineLogo);
        if (headlineLogo != null) {
            // The logo is applied only when both the view and a configured bitmap exist. Otherwise
            // the layout's own image stays.
            Bitmap logoHeader = ConfigurationManager.getInstance().getLogoHeaderAsBitmap(getActivity());
            if (logoHeader != null) {
                headlineLogo.setImageBitmap(logoHeader);
            }
        }

        // Subclasses that need their views filled before the fragment is shown override
        // isDelayedInitScreenAllowed to return false and get a synchronous initScreen.
        if (isDelayedInitScreenAllowed()) {
            // initialize the screen delayed
            showProgressLoadingBarDialog(false);
            // A zero delay still defers initScreen to a later pass of the main looper.
            // onCreateView can then return the view first, while the non-animated progress dialog
            // covers the wait. The dialog is hidden only after initScreen has finished.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    initScreen(fragmentView);
                    hideProgressLoadingDialog();
                }
            }, 0);
        } else {
            // initialize the screen now
            initScreen(fragmentView);
        }

        return fragmentView;
    }

    @Override
    public void onDestroyView()
    {
        // cleanupScreen runs while the views still exist, before super tears the view down.
        cleanupScreen();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // init runs once per fragment instance, in onCreate, and not again when only the view is
        // recreated.
        init(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // cleanup runs before super.onDestroy, mirroring init, which runs after super.onCreate.
        cleanup();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // store the menu instance
        mMenu = menu;
    }

    @Override
    public void onDestroyOptionsMenu()
    {
        super.onDestroyOptionsMenu();
        // clear the memorized menu instance
        mMenu = null;
    }

    /**
     * Show an error dialog with the specified error string as message.
     *
     * @param errorMessage The error message to show.
     */
    public void showErrorDialog(final String errorMessage)
    {
        ((AdvantextFragmentActivity) getActivity()).showErrorDialog(errorMessage);
    }

    /**
     * Show an error dialog with the specified error string as message.
     *
     * @param errorMessage    The error message to show.
     * @param okButtonHandler The ok button handler.
     */
    public void showErrorDialog(final String errorMessage, AlertDialogOkHandler okButtonHandler)
    {
        ((AdvantextFragmentActivity) getActivity()).showErrorDialog(errorMessage, okButtonHandler);
    }

    /**
     * Show an info dialog with the specified info string as message.
     *
     * @param infoMessage     The info message to show.
     * @param okButtonHandler The ok button handler.
     */
    public void showInfoDialog(final String infoMessage, AlertDialogOkHandler okButtonHandler)
    {
        ((AdvantextFragmentActivity) getActivity()).showInfoDialog(infoMessage, okButtonHandler);
    }

    /**
     * Show an question (OK/Cancel) dialog with the specified string as message.
     *
     * @param questionMessage  The question message to show.
     * @param okCancelListener The OK/Cancel dialog click listener.
     */
    public void showQuestionDialog(final String questionMessage, AlertDialogOkCancelHandler okCancelListener)
    {
        ((AdvantextFragmentActivity) getActivity()).showQuestionDialog(questionMessage, okCancelListener);
    }

    /**
     * Shortcut method for method 'getActivity'.
     *
     * @return The AdvantextFragmentActivity of this fragment. NULL if not linked to this fragment.
     */
    public AdvantextFragmentActivity getFragmentActivity()
    {
        return (AdvantextFragmentActivity) getActivity();
    }

    /**
     * Shortcut method for method 'showProgressLoadingBarDialog(boolean)' of 'getActivity'.
     */
    public void showProgressLoadingBarDialog(boolean animate)
    {
        // The progress helpers do nothing while the fragment is not attached to an activity.
        if (getFragmentActivity() != null)
            getFragmentActivity().showProgressLoadingBarDialog(animate);
    }

    /**
     * Hide a previously created progress loading bar dialog.
     */
    public void hideProgressLoadingDialog()
    {
        if (getFragmentActivity() != null)
            getFragmentActivity().hideProgressLoadingDialog();
    }

    /**
     * Updates the (displayed) progress bar dialog progress and text.
     */
    public void updateProgressBar(final Progress progress)
    {
        if (getFragmentActivity() != null)
            getFragmentActivity().updateProgressBar(progress);
    }

    /**
     * Mark the headline icon image as modified.
     */
    protected void markHeadlineAsModified(final View fragmentView)
    {
        ImageView imageViewChangeState = fragmentView.findViewById(R.id.imageViewHeadlineChangeState);
        // The change-state icon is optional in the layout. When present it is made visible here
        // and is never hidden again by this class.
        if (imageViewChangeState != null) {
            imageViewChangeState.setImageResource(R.drawable.ic_action_labels);
            imageViewChangeState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mark the headline icon image as new.
     */
    protected void markHeadlineAsNew(final View fragmentView)
    {
        ImageView imageViewChangeState = fragmentView.findViewById(R.id.imageViewHeadlineChangeState);
        if (imageViewChangeState != null) {
            imageViewChangeState.setImageResource(R.drawable.ic_action_new_label);
            imageViewChangeState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Use the intent phone call to initiate a phone call with the specified phone number.
     *
     * @param phoneNumber A phone number to perform a call to.
     */
    protected void intentMakePhoneCall(final String phoneNumber)
    {
        try {
            String uri = "tel:" + phoneNumber;
            // ACTION_CALL places the call without a dialer confirmation. It needs the CALL_PHONE
            // permission, and a refusal is caught below and shown as an error.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } catch (Exception ex) {
            showErrorDialog(ex.getLocalizedMessage());
        }
    }

    /**
     * Use the intent send mail to initiate sending an email to the specified email address.
     *
     * @param email An email address to send a mail to.
     */
    protected void intentSendMail(final String email)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            // EXTRA_EMAIL must be a String array, even for a single recipient.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            startActivity(Intent.createChooser(intent, getString(R.string.question_please_select)));
        } catch (Exception ex) {
            showErrorDialog(ex.getLocalizedMessage());
        }
    }

    /**
     * Use the intent view address to display the web site.
     *
     * @param webSite The web site address to display.
     */
    protected void intentViewWebSite(String webSite)
    {
        try {
            // correct web site address for protocol prefix
            String correctWebSite = webSite;
            if (!webSite.startsWith("http://") && !webSite.startsWith("https://")) {
                correctWebSite = "http://" + webSite;
            }

            // send an open request
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(correctWebSite));
            startActivity(Intent.createChooser(intent, getString(R.string.question_please_select)));
        } catch (Exception ex) {
            showErrorDialog(ex.getLocalizedMessage());
        }
    }

    protected void openPdfFile(File file) {

        // The authority string must match the FileProvider declared for the app. A file outside
        // the provider's configured paths makes getUriForFile throw.
        Uri path = FileProvider.getUriForFile(this.getContext(), "de.solroza.advantextab_920.provider",
                file);

        Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
        pdfOpenintent.setDataAndType(path, "application/pdf");
        // The read grant lets the viewer app chosen in the chooser open the content URI. setFlags
        // replaces any flags set earlier on this intent.
        pdfOpenintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(pdfOpenintent, getString(R.string.question_please_select)));
    }

    protected void intentViewDocument(final RechKoDocument document) {
        try {
            File targetDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Any failure, such as a missing provider path or no PDF viewer, is caught and shown
            // as an error dialog.
            openPdfFile(new File(targetDir, document.getFileName("PDF")));
        } catch (Exception ex) {
            showErrorDialog(ex.getLocalizedMessage());
        }

    }

    protected void intentDownloadAndViewDocument(final RechKoDocument document)
    {
        try {
            File targetDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (new File(targetDir, document.getFileName("PDF")).exists()) {
                intentViewDocument(document);
            } else {
                // use the download manager and local cache
                final DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                StringBuffer url = new StringBuffer()
                        .append(ApiSettingsManager.getInstance().getApiUrlDocument(getActivity()))
                        .append("?id=").append(document.getId())
                        .append("&deviceid=").append(LoginManager.getInstance().getDeviceId(getActivity()))
                        .append("&type=RECHKO");

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.toString()));
                request.setTitle(document.getBezeichnung());
                request.setMimeType("application/pdf");
                request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, document.getFileName("PDF"));
                request.setDescription(getActivity().getString(R.string.app_name));
                final String DOCUMENTS_USER = "documents-user";
                final String DOCUMENTS_PASSWORD = "<DOCUMENTS_PASSWORD>";
                String authorization = DOCUMENTS_USER + ":" + DOCUMENTS_PASSWORD;
                String authenticationHeaderPrefix = "Basic ";

                // NO_WRAP keeps the encoded value on one line, since a line break inside an HTTP
                // header value would break the header.
                String encoded = Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);

                String authenticationValue = authenticationHeaderPrefix + encoded;
                request.addRequestHeader("Authorization", authenticationValue);

                // The id returned by enqueue is the only link between this request and the
                // completion broadcast below; the receiver looks the download up by this id.
                final long enqueueId = manager.enqueue(request);

                // download finished receiver
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // The receiver is registered on the activity for every download-complete
                        // broadcast, so it queries the manager by its own id instead of trusting
                        // the intent, and unregisters itself after the first such broadcast.
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(enqueueId);
                            Cursor c = manager.query(query);
                            try {
                                if (c.moveToFirst()) {
                                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                    // The status decides between opening the cached file and
                                    // showing the download manager's reason code. The message is
                                    // filled with the title and that numeric reason.
                                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                        // download finished successfully
                                        intentViewDocument(document);
                                    } else {
                                        // download failed
                                        String message = getString(R.string.error_download_document,
                                                document.getBezeichnung(), c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
                                        showErrorDialog(message);
                                    }
                                }
                            } finally {
                                if (c != null)
                                    c.close();
                            }
                        }
                        getActivity().unregisterReceiver(this);
                    }
                };
                getActivity().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } catch (Exception ex) {
            showErrorDialog(ex.getLocalizedMessage());
        }
    }

    /**
     * Use the intent view address to display the document.
     *
     * @param document The document data to display.
     * @param docType  The document type data to display.
     */
    protected void intentViewDocument(Document document, DocType docType) {
        try {
            File targetDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            openPdfFile(new File(targetDir, document.getFileName(docType.getExtension())));
        } catch (Exception ex) {
            showErrorDialog(ex.getLocalizedMessage());
        }
    }

    /**
     * Use the intent view address to display the document.
     *
     * @param document The document data to display.
     */
    protected void intentDownloadAndViewDocument(final Document document) {
        DocTypeDAO docTypeDao = null;
        try {
            // read the doc type data
            docTypeDao = new DocTypeDAO(getActivity());
            docTypeDao.openToRead();
            // The doc type is read once and kept final, so the receiver can still use its
            // extension and MIME type after the DAO has been closed in the finally block.
            final DocType docType = docTypeDao.getDocTypeForDocument(document);

            // check if the document is already downloaded
            File targetDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // The extension of the doc type is part of the cached file name. The existence check,
            // the download destination and the viewer must all build the same name, or the cache
            // is never hit.
            if (new File(targetDir, document.getFileName(docType.getExtension())).exists()) {
                intentViewDocument(document, docType);
            } else {
                // use the download manager and local cache
                final DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                StringBuffer url = new StringBuffer()
                        .append(ApiSettingsManager.getInstance().getApiUrlDocument(getActivity()))
                        .append("?id=").append(document.getId())
                        .append("&deviceid=").append(LoginManager.getInstance().getDeviceId(getActivity()));

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.toString()));
                request.setTitle(document.getBezeichnung());
                request.setMimeType(docType.getMimeType());
                // The destination uses the same name as the existence check above, so a second
                // call finds the file and skips the download.
                request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, document.getFileName(docType.getExtension()));
                request.setDescription(getActivity().getString(R.string.app_name));

                final String DOCUMENTS_USER = "documents-user";
                final String DOCUMENTS_PASSWORD = "<DOCUMENTS_PASSWORD>";

                String authorization = DOCUMENTS_USER + ":" + DOCUMENTS_PASSWORD;
                String authenticationHeaderPrefix = "Basic ";

                String encoded = Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);

                String authenticationValue = authenticationHeaderPrefix + encoded;
                request.addRequestHeader("Authorization", authenticationValue);

                // The id returned by enqueue is the only link between this request and the
                // completion broadcast below; the receiver looks the download up by this id.
                final long enqueueId = manager.enqueue(request);

                // download finished receiver
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // The receiver is registered on the activity for every download-complete
                        // broadcast, so it queries the manager by its own id instead of trusting
                        // the intent, and unregisters itself after the first such broadcast.
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(enqueueId);
                            Cursor c = manager.query(query);
                            try {
                                if (c.moveToFirst()) {
                                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                        // download finished successfully
                                        intentViewDocument(document, docType);
                                    } else {
                                        // download failed
                                        String message = getString(R.string.error_download_document,
                                                document.getBezeichnung(), c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
                                        showErrorDialog(message);
                                    }
                                }
                            } finally {
                                if (c != null)
                                    c.close();
                            }
                        }

                        // unregister broadcast receiver
                        getActivity().unregisterReceiver(this);
                    }
                };
                getActivity().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } catch (Exception ex) {
            showErrorDialog(ex.getLocalizedMessage());
        } finally {
            // The DAO is closed on every path: cached file, enqueued download, or exception. The
            // receiver only uses the already loaded doc type.
            if (docTypeDao != null) {
                docTypeDao.close();
            }
        }
    }

    /**
     * Use the intent view address to display the map at the specified location.
     *
     * @param street  The street of the location to display.
     * @param city    The city of the location to display.
     * @param country The country of the location to display.
     */
    protected void intentViewMap(String street, String city, String country)
    {
        StringBuffer geoUriString = new StringBuffer();
        try {
            // Each non-null part is appended followed by "+". For example, street "A", city null
            // and country "C" give "geo:0,0?q=A+C+". All three null give "geo:0,0?q=".
            geoUriString.append("geo:0,0?q=");
            if (street != null) {
                geoUriString.append(street);
                geoUriString.append("+");
            }
            if (city != null) {
                geoUriString.append(city);
                geoUriString.append("+");
            }
            if (country != null) {
                geoUriString.append(country);
                geoUriString.append("+");
            }

            // send an open request
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(geoUriString.toString()));
            startActivity(Intent.createChooser(intent, getString(R.string.question_please_select)));
        } catch (Exception ex) {
            showErrorDialog(ex.getLocalizedMessage());
        }
    }

    /**
     * Use the intent view calendar to show the calendar app at the specified date/time.
     *
     * @param dateTime The date/time to display.
     */
    protected void intentViewCalendar(Date dateTime)
    {
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        // dateTime is dereferenced before the try block, so a null date throws instead of showing
        // the error dialog.
        ContentUris.appendId(builder, dateTime.getTime());
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(builder.build());
        // NEW_TASK opens the calendar app in its own task rather than on top of this activity's
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);
        } catch (Exception ex) {
            showErrorDialog(ex.getLocalizedMessage());
        }
    }

    /**
     * Populate the spinner view.
     *
     * @param solrozaSpinner The solroza spinner view.
     * @param spinnerItems    The data for the spinner view.
     * @param selectedId      The ID of the spinner item which is currently selected (or should be selected).
     */
    protected void populateSpinner(SolrozaSpinnerLayout solrozaSpinner, List<? extends SpinnerItem> spinnerItems, int selectedId)
    {
        populateSpinner(solrozaSpinner, spinnerItems, selectedId, false);
    }

    /**
     * Populate the spinner view.
     *
     * @param solrozaSpinner The solroza spinner view.
     * @param spinnerItems    The data for the spinner view.
     * @param selectedId      The ID of the spinner item which is currently selected (or should be selected).
     * @param forceUpdate     Set TRUE to update the spinner view with new data and ignore existing items.
     */
    protected void populateSpinner(SolrozaSpinnerLayout solrozaSpinner, List<? extends SpinnerItem> spinnerItems, int selectedId, boolean forceUpdate)
    {
        // Existing items are kept unless the spinner is empty or forceUpdate is set. In both cases
        // the selection below is still applied.
        if (!solrozaSpinner.hasItems() || forceUpdate)
        {
            List<SpinnerItem> dropdownItems = new ArrayList<SpinnerItem>();
            // The "none" placeholder is always the first entry, so a null or empty list still
            // yields a one-item spinner.
            dropdownItems.add(new PleaseSelectSpinnerItem(getString(R.string.spinner_none)));
            if (spinnerItems != null)
                dropdownItems.addAll(spinnerItems);
            solrozaSpinner.setSpinnerAdapter(dropdownItems);
        }

        solrozaSpinner.setSelectedSpinnerItemWithId(selectedId);
    }

    /**
     * Initialize and perform the API synchronisation.
     */
    protected void performSync()
    {
        // prevent multiple sync runs at the same time
        if (isSyncInProgress) {
            return;
        }

        // init the sync process
        isSyncInProgress = true;

        // show the progress dialog
        showProgressLoadingBarDialog(true);
        // prevent screen-off during sync process
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // perform the API synchronization
        SolrozaSyncManager.getInstance().sync(getSolrozaActivity(), new SolrozaSyncManagerCallback()
        {
            @Override
            public void onSyncProgressUpdate(Progress progress)
            {
                updateProgressBar(progress);
            }

            @Override
            public void onSyncError(ApiStatus apiStatus)
            {
                // The guard flag, the keep-screen-on flag and the progress dialog are reset before
                // any dialog is shown. This also lets the retry below start a new run.
                isSyncInProgress = false;
                // allow screen-off again
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                hideProgressLoadingDialog();

                // Status 111 wipes all local data whatever the user answers. OK starts a fresh
                // sync on the emptied store. Cancel reports the sync as done without syncing.
                if (apiStatus.getStatusCode() == ApiStatus.STATUS_CODE_ERROR_FORCE_INIT_SYNC) {
                    // handle code 111 (sync required)
                    showQuestionDialog(getString(R.string.question_sync_force_init), new AlertDialogOkCancelHandler()
                    {
                        @Override
                        public void onOkButtonPressed()
                        {
                            // delete all data and perform sync
                            SolrozaSyncManager.getInstance().deleteAllData(getSolrozaActivity());
                            // This call is not blocked by the guard, because isSyncInProgress was
                            // already cleared above.
                            performSync();
                        }

                        @Override
                        public void onCancelButtonPressed()
                        {
                            SolrozaSyncManager.getInstance().deleteAllData(getSolrozaActivity());
                            getSolrozaActivity().notifyApiSyncDone();
                        }
                    });
                } else {
                    showErrorDialog(apiStatus.getStatusCodeAndMessage());
                }
            }

            @Override
            public void onSyncDone()
            {
                isSyncInProgress = false;
                // allow screen-off again
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                hideProgressLoadingDialog();
                getSolrozaActivity().notifyApiSyncDone();
            }
        });
    }

    /**
     * Perform a post sync on single model data update.
     *
     * @param solrozaModel The solroza model to post.
     */
    protected void performPostSync(final ChangeModelData solrozaModel)
    {
        // perform the API synchronization
        final SolrozaSyncManagerSinglePostCallback singlePostCallback = new SolrozaSyncManagerSinglePostCallback()
        {
            @Override
            public void onSyncProgressUpdate(Progress progress)
            {
                // do nothing
            }

            @Override
            public void onSyncError(ApiStatus apiStatus)
            {
                // The post result can arrive after the fragment is detached, when
                // getSolrozaActivity returns null. In that case the result is dropped.
                if (getSolrozaActivity() != null) {
                    getSolrozaActivity().notifyApiSinglePostError(solrozaModel);
                }
            }

            @Override
            public void onSyncDone(SolrozaModel model)
            {
                if (getSolrozaActivity() != null) {
                    getSolrozaActivity().notifyApiSinglePostDone(model, solrozaModel);
                }
            }
        };

        // Unlike performSync, this method has no in-progress guard, so several single posts may
        // run at once.
        SolrozaSyncManager.getInstance().syncPostOnly(solrozaModel, getSolrozaActivity(), singlePostCallback);
    }

    /**
     * The BACK key was pressed.
     *
     * @return TRUE whether to allow the activity to handle the action itself,
     * FALSE when to prevent.
     */
    public boolean onBackPressed()
    {
        // allow activity handling
        return false;
    }
}
