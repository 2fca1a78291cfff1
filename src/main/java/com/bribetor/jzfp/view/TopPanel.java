/*
 * Builds a fixed title bar in code: a 48dp bar with a left image button, a switch label to its
 * right, a right image button and a centred single-line title. All children are public fields, so
 * screens reach them directly. The only layout link between children is the switch label's
 * RIGHT_OF rule, which is why only the left button gets an id.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

/**
 * Title bar used in layouts: a left button (menuBtn, user centre or back), a centred title
 * (titleText), a right button (searchBtn) and a "switch account" text next to the left button
 * (layoutSwitch, hidden until a screen shows it). Screens set the icons, visibility and click
 * handlers of the buttons themselves (BaseActivity.initTopPanel).
 */
public class TopPanel extends RelativeLayout {

    public ImageView menuBtn;
    public TextView titleText;
    public ImageView searchBtn;
    public TextView layoutSwitch;

    public TopPanel(Context context) {
        this(context, null);
    }

    public TopPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp is both the bar's minimum height and each button's height.
        int size = dp(48);
        int pad = dp(8);
        // A background set in the layout is kept; otherwise the panel colour resource is used.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.top_panel_bg));
        }
        setMinimumHeight(size);

        // The buttons show their word (返回, 我的, 搜索 ...) on the placeholder a screen sets.
        menuBtn = new WordImageView(context);
        // generateViewId gives an id that the RIGHT_OF rule below can refer to.
        menuBtn.setId(View.generateViewId());
        // 10dp of top and bottom padding leaves a 28dp image area inside the 48dp height.
        menuBtn.setPadding(pad, dp(10), pad, dp(10));
        // the user-centre icon unless a screen sets another (BaseFragment's leftType 1 sets none)
        menuBtn.setImageResource(R.drawable.top_panel_user);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(menuBtn, lp);

        layoutSwitch = new TextView(context);
        layoutSwitch.setText("切换");
        layoutSwitch.setTextColor(Color.WHITE);
        layoutSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layoutSwitch.setGravity(Gravity.CENTER);
        layoutSwitch.setVisibility(View.GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        lp.addRule(RIGHT_OF, menuBtn.getId());
        lp.addRule(CENTER_VERTICAL);
        addView(layoutSwitch, lp);

        searchBtn = new WordImageView(context);
        searchBtn.setPadding(pad, dp(10), pad, dp(10));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(searchBtn, lp);

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        // Full width with equal margins keeps the text centred on the bar rather than between the
        // buttons.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        // Both sides keep room for a button, so a long title never runs under one.
        lp.leftMargin = size + dp(24);
        lp.rightMargin = size + dp(24);
        addView(titleText, lp);
    }

    private int dp(int v) {
        // Adding 0.5 before the cast rounds to the nearest pixel; e.g. 48dp at density 1.5 gives
        // 72px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
