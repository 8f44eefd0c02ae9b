/*
 * Sets up each screen in a fixed order: onCreate inflates the subclass layout from getLayoutId,
 * shows the progress dialog, loads the configured background bitmap if the layout has that image
 * view, then posts initView and hides the dialog once initView returns. Subclasses build their
 * views in initView rather than onCreate, so that work runs after onCreate has finished. Fragment
 * attachment feeds mActiveFragments, which getActiveFragments filters and the notify methods walk
 * to pass sync and model events on. The fullscreen text editor's result is written back into the
 * field whose view ID it returns.
 */
package de.solroza.advantextab_920.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.config.ConfigurationManager;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.ui.AlertDialogOkCancelHandler;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.ProgressBarLoadingDialogDim;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.model.Progress;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that tracks its SolrozaFragment children through weak references, so
 * notifications reach only fragments still attached. It also provides the shared progress dialog
 * and the alert dialogs.
 */
public abstract class AdvantextFragmentActivity extends FragmentActivity {
	/**
	 * Result codes are compared against onActivityResult's resultCode and request codes against
	 * its requestCode. Both sets reuse the values 1 to 4, so a value only has meaning next to the
	 * argument it is compared with.
	 */
	public static final int RESULT_CODE_CUSTOMER_ADDED = 1;
	public static final int RESULT_CODE_CUSTOMER_DELETED = 2;
	public static final int RESULT_CODE_CUSTOMER_UPDATED = 3;
	public static final int RESULT_CODE_EDIT_TEXT_FULLSCREEN_SAVED = 4;

	public static final int REQUEST_CODE_SHOW_CUSTOMER_DETAIL = 1;
	public static final int REQUEST_CODE_SHOW_SETTINGS = 2;
	public static final int REQUEST_CODE_SHOW_EDIT_TEXT_FULLSCREEN = 3;
	public static final int REQUEST_CODE_SHOW_TAKE_PICTURE_WITH_CAMERA = 4;

	/**
	 * Holds the dialog only while it is shown: it is created in showProgressLoadingBarDialog and
	 * reset to null in hideProgressLoadingDialog, so null means no dialog is up.
	 */
	private ProgressBarLoadingDialogDim mProgressBarLoadingDialog;

	/**
	 * Entries are only added, on attach. A fragment that was collected or removed keeps its entry
	 * here and is skipped when getActiveFragments reads the list.
	 */
	List<WeakReference<SolrozaFragment>> mActiveFragments = new ArrayList<WeakReference<SolrozaFragment>>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		// Shown without dimming before any layout work, so the screen shows progress until the
		// posted initView completes.
		this.showProgressLoadingBarDialog(false);

		// Not every layout has this view, so a missing one is skipped rather than failing.
		ImageView imageViewBackground = (ImageView) findViewById(R.id.imageViewBackground);
		if (imageViewBackground != null) {
			imageViewBackground.setImageBitmap(ConfigurationManager.getInstance().getLogoBackgroundAsBitmap(this));
		}

		// A zero delay still queues the runnable behind the current message, so initView runs only
		// after onCreate returns. The dialog is hidden right after initView, in the same runnable.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initView(savedInstanceState);

				hideProgressLoadingDialog();
			}
		}, 0);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Empty by default; subclasses override it to build their views. It receives the same Bundle
	 * that onCreate got, which is null on a fresh start.
	 */
	protected void initView(final Bundle savedInstanceState) {

	}

	@Override
	public void onAttachFragment (final Fragment fragment) {
		// Only SolrozaFragment instances are tracked; other fragments never receive the notify
		// calls.
		if (fragment instanceof SolrozaFragment) {
			WeakReference<SolrozaFragment> weakReference = new WeakReference<SolrozaFragment>((SolrozaFragment) fragment);
			mActiveFragments.add(weakReference);
		}
	}

	protected abstract int getLayoutId();

	/**
	 * dimBackground matters only when no dialog exists yet. If one is already held, it is shown
	 * again with its original dim setting.
	 */
	public void showProgressLoadingBarDialog(boolean dimBackground) {
		if (mProgressBarLoadingDialog == null) {
			mProgressBarLoadingDialog = new ProgressBarLoadingDialogDim(this, dimBackground);
		}
		mProgressBarLoadingDialog.show();
	}

	/**
	 * Does nothing when no dialog is held, for example after hideProgressLoadingDialog.
	 */
	public void updateProgressBar(Progress progress) {
		if (mProgressBarLoadingDialog != null) {
			mProgressBarLoadingDialog.updateProgress(progress);
		}
	}

	public void hideProgressLoadingDialog() {
		if (mProgressBarLoadingDialog != null) {
			mProgressBarLoadingDialog.dismiss();
			// Dropping the reference makes the next show build a new dialog, which is how a
			// different dim setting takes effect.
			mProgressBarLoadingDialog = null;
		}
	}

	/**
	 * Not cancelable, so the back key does not close it; only OK does.
	 */
	public void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.ic_action_error);
		builder.setMessage(message);
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The handler runs after the dialog is dismissed. It may be null, in which case OK just closes
	 * the dialog.
	 */
	public void showErrorDialog(String message, final AlertDialogOkHandler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.ic_action_error);
		builder.setMessage(message);
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						if (handler != null) {
							handler.onOkButtonPressed();
						}

					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Same flow as the error dialog with a handler, differing only in the icon.
	 */
	public void showInfoDialog(String message, final AlertDialogOkHandler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.ic_action_about);
		builder.setMessage(message);
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						if (handler != null) {
							handler.onOkButtonPressed();
						}

					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Cancelable, unlike the other dialogs. Closing it with the back key runs neither handler
	 * method, since only the two buttons call the handler.
	 */
	public void showQuestionDialog(String message, final AlertDialogOkCancelHandler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.ic_action_about);
		builder.setMessage(message);
		builder.setCancelable(true);

		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						if (handler != null) {
							handler.onOkButtonPressed();
						}

					}
				});

		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						if (handler != null) {
							handler.onCancelButtonPressed();
						}

					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	public void showInfoDialog(String message) {
		this.showInfoDialog(message, null);
	}

	public SolrozaApplication getSolrozaApplication() {
		return (SolrozaApplication) getApplication();
	}

	/**
	 * Builds a new list on every call. A cleared reference yields null, which fails the instanceof
	 * test, and a fragment that is not currently added is dropped. With three entries, one
	 * collected and one detached, the result holds one fragment.
	 */
	public List<SolrozaFragment> getActiveFragments() {
		ArrayList<SolrozaFragment> resultList = new ArrayList<SolrozaFragment>();
		for (WeakReference<SolrozaFragment> weakReference : mActiveFragments) {
			SolrozaFragment solrozaFragment = weakReference.get();
			if (solrozaFragment instanceof SolrozaFragment) {
				if (solrozaFragment.isAdded()) {
					resultList.add(solrozaFragment);
				}
			}
		}
		return resultList;
	}

	protected void notifyApiSyncDone() {
		// Iterates over a snapshot from getActiveFragments, so fragments attached during the loop
		// are not called this round.
		for (SolrozaFragment solrozaFragment : getActiveFragments()) {
			solrozaFragment.onApiSyncDone();
		}
	}

	/**
	 * Empty hook; the base class ignores single-post errors unless a subclass overrides it.
	 */
	protected void notifyApiSinglePostError(ChangeModelData changeModelData) {

	}

	// wird aufgerufen, wenn POST bei einzelner Datensynchronisation... Datensatz EINZELN(!!!) gesendet wurde
	protected void notifyApiSinglePostDone(SolrozaModel model, ChangeModelData changeModelData) {
		// The model and change data are not forwarded; fragments get the same onApiSyncDone call
		// as after a full sync.
		for (SolrozaFragment solrozaFragment : getActiveFragments()) {
			solrozaFragment.onApiSyncDone();
		}
	}

	public void notifyModelDataChanged(SolrozaModel model, String dataType) {
		for (SolrozaFragment solrozaFragment : getActiveFragments()) {
			solrozaFragment.onModelDataChanged(model, dataType);
		}
	}

	/**
	 * replace first removes whatever fragment sits in the container. commit schedules the change
	 * rather than running it now, and the new fragment enters mActiveFragments when it is
	 * attached.
	 */
	protected void showFragment(SolrozaFragment fragment, int resourceId) {
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(resourceId, fragment);
		fragmentTransaction.commit();
	}

	protected String getScreenDensityName() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Each test is an upper bound, checked from the lowest up. 160 gives mdpi, 213 (TV) falls
		// under 240 and gives hdpi, and 400 exceeds 320 and gives xxhdpi, as does anything higher.
		int densityDpi = displayMetrics.densityDpi;
		if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
			return "ldpi";
		}
		if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return "mdpi";
		}
		if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			return "hdpi";
		}
		if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
			return "xhdpi";
		}
		return "xxhdpi";

		// TvDpi wird nicht unterstützt...
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the fullscreen editor request is handled; every other request code gets nothing
		// beyond the super call.
		switch (requestCode) {
		case REQUEST_CODE_SHOW_EDIT_TEXT_FULLSCREEN: {
			if (resultCode == RESULT_CODE_EDIT_TEXT_FULLSCREEN_SAVED) {
				// Only the fullscreen editor's saved result is handled here. A CALLER_VIEW_ID of
				// 0, or a view that is not an SolrozaEditTextLayout, is ignored. A null TEXT
				// leaves the field unchanged.
				int callerViewId = data.getExtras().getInt("CALLER_VIEW_ID");
				String text = data.getExtras().getString("TEXT");
				if (callerViewId != 0) {
					// findViewById searches the whole content view, fragment views included, so
					// the editor can target a field inside any attached fragment.
					View view = findViewById(callerViewId);
					if (view instanceof SolrozaEditTextLayout) {
						if (text != null) {
							((SolrozaEditTextLayout) view).setText(text);
						}
					}
				}
			}
			break;
		}
		}
	}
}
