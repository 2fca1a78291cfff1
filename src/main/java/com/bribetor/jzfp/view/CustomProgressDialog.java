/*
 * A Dialog whose content is built in the constructor: a vertical box holding a platform spinner
 * and a white message line. The window is transparent, so only the rounded, partly see-through
 * panel shows. setMessage can change the text while the dialog is shown, and the static show
 * builds, fills and shows one in a single call.
 */
package com.bribetor.jzfp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "loading" box: a spinner with the message under it, on a dark rounded panel. Built in
 * code, so it needs no layout or style.
 */
public class CustomProgressDialog extends Dialog {

    private TextView messageView;

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth((int) (120 * d));
        box.setPadding((int) (20 * d), (int) (16 * d), (int) (20 * d), (int) (16 * d));
        GradientDrawable bg = new GradientDrawable();
        // The 0xCC alpha makes the panel partly see-through.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * d);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        // Plain setTextSize takes scaled pixels.
        messageView.setTextSize(14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, (int) (10 * d), 0, 0);
        box.addView(messageView);
        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Sets the text under the spinner; a blank message hides the text line. */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /**
     * Creates and shows the dialog. The title, when not blank, is put on a line above the message.
     * Nothing is shown for an activity that is already finishing, but the dialog is still returned
     * so the caller can dismiss it as usual.
     */
    public static CustomProgressDialog show(Context context, String title, String message, boolean cancelable) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        // Title and message are joined with a line break when both are set, so "Saving" and
        // "Please wait" give two lines. Either one alone is used as it is, and both blank hides
        // the text line.
        String text = TextUtils.isEmpty(title) ? message
                : (TextUtils.isEmpty(message) ? title : title + "\n" + message);
        dialog.setMessage(text);
        dialog.setCancelable(cancelable);
        // Touches outside never close it; only the back key can, and only when cancelable.
        dialog.setCanceledOnTouchOutside(false);
        // A context that is not an activity always gets the dialog shown.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
