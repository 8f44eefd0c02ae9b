package de.solroza.advantextab_920.ui.form;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.app.AdvantextFragmentActivity;
import de.solroza.advantextab_920.app.EditTextFullscreenActivity;
import de.solroza.advantextab_920.ui.form.validator.SolrozaFormValidator;

/**
 * This Layout Component consist of
 * - a label
 * - an editable text (@see EditText).
 * - a delete button
 * - optional a fullscreen button
 * 
 * Note: The label will change to bold font when the validator.isMandatory() returns true.
 * 
 */
public class SolrozaEditTextLayout extends SolrozaFormLayout {

	protected EditText mEditText;
	protected TextView mTextViewLabel;
	protected ImageView mImageViewDelete, mImageViewFullscreen;
	protected String mOriginalValue;
	/**
	 * This is null when the view is built without attributes, because initViewAttributes never
	 * runs then. The click handler uses Boolean.TRUE.equals for that reason.
	 */
	protected Boolean AskForDeleteAll;

	public SolrozaEditTextLayout(Context context) {
		super(context);
	}

	public SolrozaEditTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolrozaEditTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		LayoutInflater infalter = LayoutInflater.from(getContext());
		View inflatedView = infalter.inflate(getViewRescourceId(), this, true);
		mTextViewLabel = (TextView) inflatedView.findViewById(R.id.advantextEditTextViewLabel);
		mImageViewDelete = (ImageView) inflatedView.findViewById(R.id.solrozaEditTextImageViewDelete);
		mImageViewFullscreen = (ImageView) inflatedView.findViewById(R.id.solrozaEditTextImageViewFullscreen);
		mEditText = (EditText) inflatedView.findViewById(R.id.advantextEditTextEditText);
		// The flags are ORed onto the input type from the inflated layout; nothing is replaced.
		mEditText.setInputType(mEditText.getInputType() | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
				EditorInfo.TYPE_TEXT_VARIATION_FILTER | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES);
		
		mEditText.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// The delete button shows only for an enabled, non-empty field. Right padding is
				// raw pixels: 40 leaves room for the button, 10 is used without it.
				if (mEditText.isEnabled()) {
					if (editable.length() > 0) {
						mImageViewDelete.setVisibility(View.VISIBLE);
						//Fix padding right
						mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(), 40, mEditText.getPaddingBottom());
					} 
					else {
						mImageViewDelete.setVisibility(View.GONE);
						//Fix padding right
						mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(), 10, mEditText.getPaddingBottom());
					}
				} 
				else {
					mImageViewDelete.setVisibility(View.GONE);
					//Fix padding right
					mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(), 10, mEditText.getPaddingBottom());
				}
			}
		});

		
		mImageViewFullscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fullscreen editing works only when hosted by AdvantextFragmentActivity. The
				// result returns to that activity with request code 3, and CALLER_VIEW_ID
				// identifies this view there, so the view needs an id.
				if (getContext() instanceof AdvantextFragmentActivity) {
					Intent intent = new Intent(getContext(), EditTextFullscreenActivity.class);
					intent.putExtra("LABEL", mTextViewLabel.getText().toString());
					intent.putExtra("TEXT", mEditText.getText().toString());
					intent.putExtra("CALLER_VIEW_ID", getId());
					// request code of the fullscreen editor
					((AdvantextFragmentActivity)getContext()).startActivityForResult(intent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_EDIT_TEXT_FULLSCREEN);
				}
			}
		});
		
		mImageViewDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps on the delete button are ignored while the field is disabled.
				if (mEditText.isEnabled()) {
					if(Boolean.TRUE.equals(AskForDeleteAll)) {
						askForDeleteAllDialogResult();
					}
					else {
						deleteText();
					}
				} 
			}
		});

	}
	
	private void deleteText() {
		mEditText.setText("");
		//Fix padding right
		mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(), 10, mEditText.getPaddingBottom());
		mImageViewDelete.setVisibility(View.GONE);
	}
	   
    /**
     * The text is cleared only on the positive button. Negative just closes the dialog.
     */
    private void askForDeleteAllDialogResult() {
    	
    	//positive and negative button listener.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            
        	@Override
			public void onClick(DialogInterface dialog, int which) {
                switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                	deleteText();
                	dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                	dialog.dismiss();
                    //No button clicked. Just close the dialog     
                    break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        //Set message to be presented. 
        builder.setMessage(R.string.edittext_ask_for_delete_all);
        builder.setPositiveButton(R.string.button_yes, dialogClickListener);
        builder.setNegativeButton(R.string.button_no, dialogClickListener);
        builder.show(); 

    }

	@Override
	protected void initViewAttributes(AttributeSet attrs) {
		// The attribute indexes follow R.styleable.SolrozaLayout: 0 is enabled, 1 is input type,
		// 2 is label, and 3 is label width, handled by subclasses.
		TypedArray params = getContext().obtainStyledAttributes(attrs, R.styleable.SolrozaLayout);                       
		final int attrCount = params.getIndexCount();
		// This is reset before the loop, so it becomes true only when the multi-line input type is
		// given.
		AskForDeleteAll = false;
        for (int i = 0; i < attrCount; ++i) {
        	int attr = params.getIndex(i);
        	// enabled attribute
        	if (attr == 0) {
        		final Boolean inputEnabled = params.getBoolean(attr, true);
        		mEditText.setEnabled(inputEnabled);
        		// A single text colour is set, so disabled fields keep the same colour as enabled
        		// ones.
        		mEditText.setTextColor(getResources().getColor(R.color.content_text));
        		if (!inputEnabled) {
            		mImageViewFullscreen.setVisibility(View.GONE);
        		}
            } 
        	// input type attribute
            else if (attr == 1){
            	// The attribute value is compared with EditorInfo constants.
            	// TYPE_NUMBER_VARIATION_PASSWORD selects a masked numeric input,
            	// TYPE_TEXT_FLAG_MULTI_LINE selects multi-line, and any other value is ORed with
            	// the no-suggestion flags.
            	int inputType = params.getInt(attr, EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            	if (inputType == EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD){
            		//check if we have password
            		mEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD);
            		mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            	}
            	else if (inputType == EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE){
            		AskForDeleteAll = true;
            		mEditText.setInputType(EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
            								EditorInfo.TYPE_TEXT_VARIATION_FILTER | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES);
					mEditText.setScrollContainer(true);
            		mEditText.setSingleLine(false);
            		// A minimum of 2 lines is also what setInputEnabled checks to decide whether
            		// the fullscreen button is shown.
            		mEditText.setMinLines(2);
            		mImageViewFullscreen.setVisibility(View.VISIBLE);
            	}
            	else {
            		// general no-suggestions
                	mEditText.setInputType(inputType | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                			| EditorInfo.TYPE_TEXT_VARIATION_FILTER);
            	}
            }            
        	// label attribute
            else if (attr == 2){
            	final String labelText = params.getString(attr);
            	mTextViewLabel.setText(labelText);
			}
        };
        params.recycle();
	}
	
	
	/* **************************************************
	 * ***************** PUBLIC METHODS *****************
	 ************************************************** */

	
	/**
	 * Returns the current content of the input field.
	 */
	public String getText() {
		return mEditText.getText().toString();
	}
	
	/**
	 * Sets the text to an EditText
	 */
	public void setText(String text) {
		// A programmatic set clears any validation error. On an enabled field the cursor moves to
		// the end.
		mEditText.setText(text);
		mEditText.setError(null);
		if (mEditText.isEnabled()) {
			mEditText.setSelection(mEditText.getText().length());
		}
	}
	
	/**
	 * Clears the text of the EditText
	 */
	public void clearText() {
		mEditText.setText("");
	}

	/**
	 * Adds a textlistener to the input field.
	 */
	public void addTextWatcher(TextWatcher watcher) {
		mEditText.addTextChangedListener(watcher);
	}
	
	/**
	 * Adds a action-lister to the input field.
	 * @param listener
	 */
	public void setInputActionListener(TextView.OnEditorActionListener listener) {
		mEditText.setOnEditorActionListener(listener);
	}
	
	/**
	 * Sets the input enabled.
	 */
	public void setInputEnabled(boolean enable) {
		this.setEnabled(enable);
		mEditText.setEnabled(enable);
		// Same visibility and padding rules as afterTextChanged.
		if (enable && (mEditText.getText().toString().length() > 0)) {
		   mImageViewDelete.setVisibility(View.VISIBLE);
		   // Fix padding right if Delete button is visible
		   mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(), 40, mEditText.getPaddingBottom());
		} 
		else {
		   mImageViewDelete.setVisibility(View.GONE);
		   //Fix padding right
		   mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(), 10, mEditText.getPaddingBottom());
		}
		// Only multi-line fields (minLines >= 2) get the fullscreen button, and only while
		// enabled.
		if (enable && (mEditText.getMinLines()>=2))
		   mImageViewFullscreen.setVisibility(View.VISIBLE);
		else
		   mImageViewFullscreen.setVisibility(View.GONE);
		// The bold label is tied to both enabled and mandatory. Disabling a mandatory field sets
		// the label back to normal.
		if (enable && (mFormValidator!=null) && (mFormValidator.isMandatory())) {
            // Set bold the label of mandatory fields when enabled
			mTextViewLabel.setTypeface(mEditText.getTypeface(), Typeface.BOLD);
		} 
		else {
            // Set normal fonts to label
            mTextViewLabel.setTypeface(mEditText.getTypeface(), Typeface.NORMAL);
		}
	}

	/**
	 * Stores the current value of the attribute, to detect a later 
	 * change.
	 * 
	 * Only one value can be stored.
	 */
	@Override
	public void snapshotOriginalValue() {
		this.mOriginalValue = mEditText.getText().toString();
	}
	
	/**
	 * Resets the stored original value content to the inot element.
	 */
	@Override
	public void restoreOriginalValue() {
		// Without a prior snapshot mOriginalValue is null, and TextView treats null text as empty.
		mEditText.setText(this.mOriginalValue);
	}

	/**
	 * 
	 * Returns true if the element content was changed since last snapshot.
	 */
	@Override
	public boolean isOriginalValueChanged() {
		String currentValue = mEditText.getText().toString();
		// If no snapshot was taken this always returns true, since no string equals null.
		return !currentValue.equals(this.mOriginalValue);
	}
	
	/**
	 * Activates the soft keyboard on the current input field.
	 */
	public void openSoftKeyboard() {
		// Focus is requested first because the soft keyboard attaches to the focused view.
		mEditText.requestFocus();
		InputMethodManager imm = 
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 *  This layout component feature display the reason why the input was rejected.
	 *  Sets the label in bold font the isMandatory() return true.
	 */
	@Override
	public void setFormValidator(SolrozaFormValidator formValidator) {
		super.setFormValidator(formValidator);
		
		// formValidator must not be null here. This only sets bold and never resets the label to
		// normal.
		if (formValidator.isMandatory()) {
			mTextViewLabel.setTypeface(mTextViewLabel.getTypeface(), Typeface.BOLD);
		}		
	}
	
	/*
	 * Validates the input and shows the validator's error text if it is invalid.
	 * */
	@Override
	public boolean validate() {
		boolean valid = super.validate();
		// The error text is shown only when a validator exists. A valid result clears any earlier
		// error.
		if (valid == false && mFormValidator!=null) {
			mEditText.setError(mFormValidator.getErrorText());
		}
		else {
			mEditText.setError(null);
		}
		return valid;
	}
	

	/**
	 * Sets the label text
	 */
	public void setLabelText(String labelText) {
		mTextViewLabel.setText(labelText);
	}
	
	/**
	 * Sets the fullscreen button visibility
	 */
	public void setButtonFullscreenVisibility(int visibility) {
		mImageViewFullscreen.setVisibility(visibility);
	}
	
	public void setInputTypeUri() {
		// This replaces the whole input type and drops any multi-line or password settings made
		// earlier.
		mEditText.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | EditorInfo.TYPE_TEXT_VARIATION_FILTER);
	}
	
	/* **************************************************
	 * ***************** PROTECTED METHODS **************
	 ************************************************** */
	
	/**
	 * Internally used to return the em-id of the layout.
	 */
	protected int getViewRescourceId() {
		return R.layout.view_edit_text_layout;
	}
	
}
