/*
 * Builds the bar entirely in code from the app-wide photographer settings. The background, and the
 * colour used for the title and as both buttons' tint, are read from
 * WZApplication.photographerInfo once, in the constructor, so those settings must be in place
 * before any bar is created. Both buttons share one click listener, which casts the hosting
 * context to BaseActivity, so the bar must sit inside such an activity. After construction, the
 * setters change the title and the buttons' images, tint and visibility.
 */
package com.solrovia.contrast.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.activity.BaseActivity;

/**
 * The screens' top bar: a left button, a centred title and a right button, built in code. The
 * buttons call the hosting BaseActivity's onTopLeftClick and onTopRightClick.
 */
public class TopNavigationBar extends RelativeLayout {
    private static final int BUTTON_SIZE_DP = 48;
    private static final int BUTTON_PADDING_DP = 12;

    ImageButton btnLeft;
    ImageButton btnRight;
    TextView tvTitle;

    /**
     * The left button is matched by identity; any other view, in practice btnRight, goes to
     * onTopRightClick.
     */
    private final OnClickListener buttonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseActivity activity = (BaseActivity) getContext();
            if (v == btnLeft)
                activity.onTopLeftClick(v);
            else
                activity.onTopRightClick(v);
        }
    };

    public TopNavigationBar(Context context) {
        super(context);
        initWithContext(context);
    }

    public TopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Colours are copied at construction, so a later change to photographerInfo does not reach
        // a bar that is already built.
        int fontColor = WZApplication.photographerInfo.titleFontColor;
        setBackgroundColor(WZApplication.photographerInfo.titleBackColor);

        // Both buttons are created before the title because the title's RIGHT_OF and LEFT_OF rules
        // need their ids. The left button starts with the drawer icon; the right one has no image
        // until setRightImage is called.
        btnLeft = createButton(context, ALIGN_PARENT_LEFT, fontColor);
        btnLeft.setImageResource(R.drawable.ic_button_drawer);
        btnRight = createButton(context, ALIGN_PARENT_RIGHT, fontColor);

        // The title fills the room between the two buttons, which are always the same width, so
        // centring it there centres it in the bar. Hidden buttons stay INVISIBLE to keep that room.
        tvTitle = new TextView(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(RIGHT_OF, btnLeft.getId());
        titleParams.addRule(LEFT_OF, btnRight.getId());
        tvTitle.setLayoutParams(titleParams);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(fontColor);
        addView(tvTitle);
    }

    private ImageButton createButton(Context context, int alignRule, int color) {
        int size = dpToPx(BUTTON_SIZE_DP);
        int padding = dpToPx(BUTTON_PADDING_DP);

        ImageButton button = new ImageButton(context);
        // A generated id is what the title's layout rules point at; without one, those rules could
        // not find the button.
        button.setId(View.generateViewId());
        // Each button has a fixed 48dp width and the bar's full height, which keeps both sides of
        // the title equal.
        LayoutParams params = new LayoutParams(size, LayoutParams.MATCH_PARENT);
        params.addRule(alignRule);
        params.addRule(CENTER_VERTICAL);
        button.setLayoutParams(params);
        button.setPadding(padding, padding, padding, padding);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The tint is a colour filter, so the one-argument image setters keep it and the
        // two-argument ones replace it.
        button.setColorFilter(color);
        button.setOnClickListener(buttonClick);
        addView(button);
        return button;
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 48dp at density 1.5 is 72 + 0.5, giving 72; 12dp at density
        // 2.625 is 31.5 + 0.5, giving 32.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Keeps the tint that the button has.
     */
    public void setLeftImage(int drawableRes) {
        btnLeft.setImageResource(drawableRes);
    }

    public void setLeftImage(int drawableRes, int color) {
        btnLeft.setImageResource(drawableRes);
        btnLeft.setColorFilter(color);
    }

    /**
     * Keeps the tint that the button has.
     */
    public void setRightImage(int drawableRes) {
        btnRight.setImageResource(drawableRes);
    }

    public void setRightImage(int drawableRes, int color) {
        btnRight.setImageResource(drawableRes);
        btnRight.setColorFilter(color);
    }

    public void setLeftVisible(boolean visible) {
        btnLeft.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setRightImageVisible(boolean visible) {
        btnRight.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
