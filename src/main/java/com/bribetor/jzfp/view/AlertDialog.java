/*
 * Builds the dialog's view tree in code around a Dialog: a rounded white box with a hidden title,
 * a frame for the caller's content, and a row of two hidden buttons of equal width. The
 * constructor shows the dialog at once, so each chained setter changes a dialog that is already
 * visible. A title or button appears only after its text is set. Closing goes through dismiss,
 * which the default button listeners call.
 */
package com.bribetor.jzfp.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-button dialog hosting a custom view (the date wheels), set up with chained setters.
 * It is shown as soon as it is created; the setters fill it in. A button without its own listener
 * just closes the dialog; a button with one leaves closing to the listener.
 */
public class AlertDialog {

    private final Dialog dialog;
    private final TextView titleView;
    private final FrameLayout contentFrame;
    private final TextView leftBtn;
    private final TextView rightBtn;

    public AlertDialog(Activity activity) {
        float d = activity.getResources().getDisplayMetrics().density;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * d);
        box.setBackground(bg);

        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, (int) (14 * d), 0, (int) (10 * d));
        titleView.setVisibility(View.GONE);
        box.addView(titleView);
        contentFrame = new FrameLayout(activity);
        box.addView(contentFrame);

        LinearLayout buttons = new LinearLayout(activity);
        leftBtn = button(activity, 0xFFC62F2F);
        rightBtn = button(activity, 0xFF666666);
        // Width 0 with weight 1 splits the row evenly. With only one button set, the GONE one
        // takes no space and the other fills the row.
        buttons.addView(leftBtn, new LinearLayout.LayoutParams(0, (int) (48 * d), 1));
        buttons.addView(rightBtn, new LinearLayout.LayoutParams(0, (int) (48 * d), 1));
        box.addView(buttons);

        // Fixed 300 dp width; the height follows the content.
        dialog.setContentView(box, new ViewGroup.LayoutParams((int) (300 * d),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window lets only the rounded box show, not the platform dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A finishing activity gets no show, but the dialog is still built so the setters can run.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private TextView button(Activity activity, int color) {
        TextView b = new TextView(activity);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        b.setTextColor(color);
        b.setGravity(Gravity.CENTER);
        // Hidden until setLeftBtnText or setRightBtnText gives it text.
        b.setVisibility(View.GONE);
        // This is only the default action. setLeftBtnListener and setRightBtnListener replace it,
        // and after that the button closes the dialog only if the new listener calls dismiss.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return b;
    }

    public AlertDialog setCustomView(View view) {
        // One custom view at a time: the previous one is dropped first.
        contentFrame.removeAllViews();
        // A View may have only one parent, and addView throws for a view still attached elsewhere,
        // so the view is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentFrame.addView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setLeftBtnText(String text) {
        leftBtn.setText(text);
        leftBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setRightBtnText(String text) {
        rightBtn.setText(text);
        rightBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setLeftBtnListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
        return this;
    }

    public AlertDialog setRightBtnListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
