package de.solroza.advantextab_920.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Count badge drawn over a target view. The constructor puts the badge into the target's view tree:
 * into the target itself when it is a FrameLayout or RelativeLayout, otherwise into a FrameLayout
 * that replaces the target in its parent and holds target and badge. Being added last, the badge is
 * drawn over its siblings. It starts hidden.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int mBadgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);

        int padding = dipToPixels(4);
        setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTypeface(Typeface.DEFAULT_BOLD);
        setVisibility(View.GONE);

        attachToTarget(target);
    }

    private void attachToTarget(View target) {
        if (target instanceof FrameLayout || target instanceof RelativeLayout) {
            ((ViewGroup) target).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            // The wrapper takes the target's place and layout params in its parent.
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);

            FrameLayout wrapper = new FrameLayout(getContext());
            parent.addView(wrapper, index, targetParams);
            wrapper.addView(target);
            wrapper.addView(this);
        } else {
            throw new IllegalArgumentException("The badge target needs a parent unless it is a FrameLayout or RelativeLayout!");
        }
        applyBadgePosition();
    }

    /**
     * @param badgePosition One of the POSITION_* values.
     */
    public void setBadgePosition(int badgePosition) {
        mBadgePosition = badgePosition;
        applyBadgePosition();
    }

    private void applyBadgePosition() {
        int margin = dipToPixels(2);
        boolean top = mBadgePosition == POSITION_TOP_LEFT || mBadgePosition == POSITION_TOP_RIGHT;
        boolean left = mBadgePosition == POSITION_TOP_LEFT || mBadgePosition == POSITION_BOTTOM_LEFT;

        if (getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (mBadgePosition == POSITION_CENTER) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            params.setMargins(margin, margin, margin, margin);
            setLayoutParams(params);
        } else if (getParent() instanceof FrameLayout) {
            int gravity;
            if (mBadgePosition == POSITION_CENTER) {
                gravity = Gravity.CENTER;
            } else {
                gravity = (top ? Gravity.TOP : Gravity.BOTTOM) | (left ? Gravity.LEFT : Gravity.RIGHT);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            params.setMargins(margin, margin, margin, margin);
            setLayoutParams(params);
        }
    }

    /**
     * Shows the count as the badge text.
     */
    public void setCount(int count) {
        setText(String.valueOf(count));
    }

    public void show() {
        show(false);
    }

    /**
     * @param animate True fades the badge in, if it was hidden.
     */
    public void show(boolean animate) {
        if (animate && getVisibility() != View.VISIBLE) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            startAnimation(fadeIn);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private int dipToPixels(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
