package de.solroza.advantextab_920.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.solroza.advantextab_920.ui.model.Progress;

/**
 * Modal loading dialog. It shows the name of the element being loaded, a bar for the current element
 * and a bar for the overall progress. Until the first {@link #updateProgress(Progress)} both bars run
 * indeterminate. The views are built in code.
 */
public class ProgressBarLoadingDialogDim extends Dialog {

    private TextView mTextViewElement;
    private TextView mTextViewPercent;
    private ProgressBar mProgressBarCurrent;
    private ProgressBar mProgressBarOverall;

    /**
     * @param dimBackground True dims the screen behind the dialog, false leaves it undimmed.
     */
    public ProgressBarLoadingDialogDim(Context context, boolean dimBackground) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Loading can only be ended by the app, not by the user.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        mTextViewElement = new TextView(context);
        mTextViewElement.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(mTextViewElement, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mProgressBarCurrent = createProgressBar(context);
        layout.addView(mProgressBarCurrent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mProgressBarOverall = createProgressBar(context);
        layout.addView(mProgressBarOverall, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTextViewPercent = new TextView(context);
        mTextViewPercent.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(mTextViewPercent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(padding * 25, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (dimBackground) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.6f);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    private ProgressBar createProgressBar(Context context) {
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setIndeterminate(true);
        return progressBar;
    }

    /**
     * Shows the element name and the current and overall progress in percent.
     */
    public void updateProgress(Progress progress) {
        if (progress == null) {
            return;
        }
        int currentPercent = Math.max(0, Math.min(100, progress.getCurrentProgressAsPercent()));
        int overallPercent = Math.max(0, Math.min(100, progress.getOverallProgressAsPercent()));

        mTextViewElement.setText(progress.getCurrentElementName() != null ? progress.getCurrentElementName() : "");

        mProgressBarCurrent.setIndeterminate(false);
        mProgressBarCurrent.setProgress(currentPercent);
        mProgressBarOverall.setIndeterminate(false);
        mProgressBarOverall.setProgress(overallPercent);

        mTextViewPercent.setText(currentPercent + " % / " + overallPercent + " %");
    }
}
