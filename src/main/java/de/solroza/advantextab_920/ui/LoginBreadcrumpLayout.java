package de.solroza.advantextab_920.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.solroza.advantextab_920.R;

/**
 * Breadcrumb of the three login steps: device check, activation, authentication. The labels are the
 * headlines of the three login screens. markText2 / markText3 mark the current step bold and in the
 * highlight colour; the other steps are shown in grey.
 */
public class LoginBreadcrumpLayout extends LinearLayout {

    private static final int COLOR_STEP = Color.GRAY;
    private static final int COLOR_STEP_CURRENT = Color.rgb(0x00, 0x66, 0xCC);

    private TextView mText1;
    private TextView mText2;
    private TextView mText3;

    public LoginBreadcrumpLayout(Context context) {
        super(context);
        initView();
    }

    public LoginBreadcrumpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        mText1 = addStep("1. " + getContext().getString(R.string.headline_login_device_access_check));
        mText2 = addStep("2. " + getContext().getString(R.string.headline_login_device_access_activation));
        mText3 = addStep("3. " + getContext().getString(R.string.headline_login_device_access_authentication));
    }

    private TextView addStep(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        markText(textView, false);
        return textView;
    }

    private void markText(TextView textView, boolean current) {
        textView.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        textView.setTextColor(current ? COLOR_STEP_CURRENT : COLOR_STEP);
    }

    /**
     * Marks step 2 (activation) as the current step.
     */
    public void markText2() {
        markText(mText1, false);
        markText(mText2, true);
        markText(mText3, false);
    }

    /**
     * Marks step 3 (authentication) as the current step.
     */
    public void markText3() {
        markText(mText1, false);
        markText(mText2, false);
        markText(mText3, true);
    }
}
