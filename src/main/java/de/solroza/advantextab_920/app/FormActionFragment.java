/*
 * Provides a base for fragments with an action-bar form workflow. Add, Update and Delete record
 * the pending action in mActionType and lock the view pager. They also switch the action bar from
 * tabs to standard navigation and hide the other active fragments and the background image. Accept
 * and Cancel unlock the pager and bring tabs, fragments and background back. Subclasses supply the
 * menu resource and override the hooks to do the record work. The camera button creates a
 * temporary JPEG under the app's external pictures folder and starts the camera with a
 * FileProvider URI for it.
 */
package de.solroza.advantextab_920.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.SolrozaViewPager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class FormActionFragment extends SolrozaFragment  {
	
	
	private static final String TAG = FormActionFragment.class.getSimpleName();

	/**
	 * Holds "INSERT", "UPDATE" or "DELETE" while a form action is pending; Cancel resets it to
	 * null, Accept leaves it unchanged.
	 */
	protected String mActionType;
	/**
	 * The file last handed to the camera as its output target; replaced on every camera start.
	 */
	protected File   cameraImageFile;
	
	
	
	@Override
	protected void initScreen(View view) {
		super.initScreen(view);
		// Options Menu
		setHasOptionsMenu(true);
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // The menu resource comes from the subclass; this runs only because initScreen calls
	    // setHasOptionsMenu.
	    inflater.inflate(getMenuResourceId(), menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Known action ids go to their hook and are consumed; any other id falls through to the
		// default handling.
		switch (item.getItemId()) {
			case R.id.actionButtonAdd:
				onActionButtonAddPressed();
		        return true;
			case R.id.actionButtonDelete:
				onActionButtonDeletePressed();
		        return true;
			case R.id.actionButtonUpdate:
				onActionButtonUdpatePressed();
		        return true;
			case R.id.actionButtonCancel:
				onActionButtonCancelPressed();
		        return true;
			case R.id.actionButtonAccept:
				onActionButtonAcceptPressed();
		        return true;
			case R.id.actionButtonCamera:
				onActionButtonCameraPressed();
		        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	

	// --------------
	// Button Pressed
	// --------------
	
	protected void onActionButtonCameraPressed() {
        intentTakePictureWithCamera();
	}
	
	protected void onActionButtonAcceptPressed() {
		// Update/Insert/Delete Records
		// ... should be done in overridden method in sub classes
		
		// Unlock ViewPager and show other fragements
		SolrozaViewPager vieViewPager = (SolrozaViewPager) getActivity().findViewById(R.id.viewPagerFragment);
		if (vieViewPager != null) {
			vieViewPager.unlock();
		}
		
		showAllOtherFragments();
	}
	
	protected void onActionButtonCancelPressed() {
		// Undo changes
        // ... should be done in overridden method in sub classes
		
		// Reset flag
		mActionType = null;
		
		// Unlock ViewPager and show other fragements
		SolrozaViewPager vieViewPager = (SolrozaViewPager) getActivity().findViewById(R.id.viewPagerFragment);
		if (vieViewPager != null) {
			vieViewPager.unlock();
		}
        
		showAllOtherFragments();
	}
	
	protected void onActionButtonDeletePressed() {
		mActionType = "DELETE";
		// Lock ViewPager and hide other fragements
		SolrozaViewPager vieViewPager = (SolrozaViewPager) getActivity().findViewById(R.id.viewPagerFragment);
		// A host layout without viewPagerFragment simply skips locking; the other fragments are
		// still hidden.
		if (vieViewPager != null) {
			vieViewPager.lock();
		}
		
		hideAllOtherFragments();
	}
	
	protected void onActionButtonUdpatePressed() {
		mActionType = "UPDATE";
		// Lock ViewPager and hide other fragements
		SolrozaViewPager vieViewPager = (SolrozaViewPager) getActivity().findViewById(R.id.viewPagerFragment);
		if (vieViewPager != null) {
			vieViewPager.lock();
		}
		
		hideAllOtherFragments();
	}
	
	protected void onActionButtonAddPressed() {
		mActionType = "INSERT";
		// Lock ViewPager and hide other fragements
		SolrozaViewPager vieViewPager = (SolrozaViewPager) getActivity().findViewById(R.id.viewPagerFragment);
		if (vieViewPager != null) {
			vieViewPager.lock();
		}
		
		hideAllOtherFragments();
	}
	
	protected void intentTakePictureWithCamera() {
	    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // Ensure that there's a camera activity to handle the intent
	    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
	        // Create the File where the photo should go
	        try {
	        	// The camera is only started once the output file exists; an IOException here is
	        	// reported in the catch below.
	        	cameraImageFile = createImageFile();
		        // Continue only if the File was successfully created
	            if (cameraImageFile != null) {
	            	// The authority must match the FileProvider declared for the app, or
	            	// getUriForFile throws IllegalArgumentException.
	            	takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "de.solroza.advantextab_920.provider", cameraImageFile));
	            	// Started from the fragment, so the picture result comes back to this fragment
	            	// with the take-picture request code.
	            	startActivityForResult(takePictureIntent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_TAKE_PICTURE_WITH_CAMERA);
	            }
	        } catch (IOException ex) {
	            Log.e(TAG, "Exeption when starting intent to take picture!", ex);
	            showErrorDialog(getString(R.string.error_open_camera) + " " + ex.getLocalizedMessage());
	        }
	    } else { 
        	// Reached when no installed app handles ACTION_IMAGE_CAPTURE.
        	showErrorDialog(getString(R.string.error_open_camera));
	    }
	}
	
	private File createImageFile() throws IOException {
		// Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	    String imageFileName = "SolrozaImage_" + timeStamp + "_";
	    File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	    // createTempFile inserts a unique number between the timestamped prefix and ".jpg", so two
	    // shots in the same second still get distinct files.
	    File image = File.createTempFile(imageFileName,  /* prefix */
	        ".jpg",         /* suffix */
	        storageDir      /* directory */
	    );

	    return image;
  }


	private void showAllOtherFragments() {
		// Tabs return at once, while the background and other fragments reappear 600 ms later via
		// a Handler on the calling thread.
		getSolrozaActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		// Delay by 600 ms
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Show background image
				showBackgroundImage();
				// Show all other fragment views
				AdvantextFragmentActivity activity = getFragmentActivity();
				// The activity may be gone when the delayed task runs; then nothing is shown.
				if (activity != null) {
					for (SolrozaFragment fragment : activity.getActiveFragments()) {
						// The form fragment itself is skipped, since it stays visible throughout.
						if (fragment != FormActionFragment.this) {
							fragment.getView().setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}, 600);
	}

	private void hideAllOtherFragments() {
		// Unlike showing, hiding takes effect immediately without any delay.
		getSolrozaActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// Hide background image
		hideBackgroundImage();
		// Hide all other fragment views
		AdvantextFragmentActivity activity = getFragmentActivity();
		if (activity != null) {
			for (SolrozaFragment fragment : activity.getActiveFragments()) {
				if (fragment != FormActionFragment.this) {
					fragment.getView().setVisibility(View.GONE);
				}
			}
		}
	}
	
	protected void hideBackgroundImage() {
		// Hide background image
		if (getActivity() != null) {
			View bkgImageView = (View) getActivity().findViewById(R.id.imageViewBackground);
			if (bkgImageView != null) {
				// The view is made visible so the 100 ms fade to alpha 0 is seen; it ends visible
				// but transparent.
				bkgImageView.setVisibility(View.VISIBLE);
				bkgImageView.animate().alpha(0).setDuration(100).setListener(null);
			}
		}
	}
	
	protected void showBackgroundImage() {
		Activity activity = getActivity();
		if (activity != null) {
			View bkgImageView = (View) activity.findViewById(R.id.imageViewBackground);
			if (bkgImageView != null) {
				// Fades from fully transparent to 20% opacity over 100 ms.
				bkgImageView.setAlpha(0);
				bkgImageView.setVisibility(View.VISIBLE);
				bkgImageView.animate().alpha(0.20f).setDuration(100).setListener(null);
			}
		}
	}
	
	// --------
	// Abstract
	// --------
	
	protected abstract int getMenuResourceId();
}
