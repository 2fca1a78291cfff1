/*
 * Builds a title bar like TopPanel in code, but its right control is a TextView. That TextView's
 * trailing drawable is a white triangle drawn from a Path, so no image resource is needed. Screens
 * reach the left button, the title and the right text through public fields. There is no switch
 * label and no view ids.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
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
 * Title bar of the map and help-log screens. Like TopPanel, but the right button (searchBtn) is a
 * text with a small drop-down arrow (e.g. "2024年" or "2.0km"), used as the anchor of a choice
 * popup; screens set its text, hide the arrow with setCompoundDrawables(null, ...) where it opens
 * no popup, and set the left button (menuBtn) themselves.
 */
public class TopPanelFpdxMap extends RelativeLayout {

    public ImageView menuBtn;
    public TextView titleText;
    public TextView searchBtn;

    public TopPanelFpdxMap(Context context) {
        this(context, null);
    }

    public TopPanelFpdxMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = dp(48);
        int pad = dp(12);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.top_panel_bg));
        }
        setMinimumHeight(size);

        menuBtn = new WordImageView(context);
        // 10dp of top and bottom padding leaves a 28dp image inside the 48dp bar.
        menuBtn.setPadding(dp(8), dp(10), dp(8), dp(10));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(menuBtn, lp);

        searchBtn = new TextView(context);
        searchBtn.setTextColor(Color.WHITE);
        searchBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchBtn.setGravity(Gravity.CENTER);
        searchBtn.setSingleLine(true);
        // 12dp on each side widens the touch area around the short text.
        searchBtn.setPadding(pad, 0, pad, 0);
        searchBtn.setCompoundDrawablePadding(dp(4));
        // Triangle in a 10 by 6 unit box: an edge across the top and the tip at the bottom centre.
        Path arrow = new Path();
        arrow.moveTo(0, 0);
        arrow.lineTo(10, 0);
        arrow.lineTo(5, 6);
        arrow.close();
        // PathShape scales the 10 by 6 path to the drawable's bounds, so the setBounds call below
        // fixes its size on screen.
        ShapeDrawable down = new ShapeDrawable(new PathShape(arrow, 10, 6));
        down.getPaint().setColor(Color.WHITE);
        // setCompoundDrawables uses the bounds as given, so they must be set; 10 by 6 dp keeps the
        // path's proportions.
        down.setBounds(0, 0, dp(10), dp(6));
        // In the right slot the arrow follows the text.
        searchBtn.setCompoundDrawables(null, null, down, null);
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
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        // Room on both sides for the buttons ("草稿箱", "10.0km"), so the title stays centred.
        lp.leftMargin = dp(88);
        lp.rightMargin = dp(88);
        addView(titleText, lp);
    }

    private int dp(int v) {
        // Adding 0.5 before the cast rounds to the nearest pixel; e.g. 88dp at density 1.5 gives
        // 132px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
