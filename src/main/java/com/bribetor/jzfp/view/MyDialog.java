/*
 * A themed Dialog whose whole view is built in the constructor from its arguments and the map;
 * after creation only the callback can change. The box holds an optional image, the title, the
 * message and the button row. It sits in a FrameLayout so the close mark can overlay its top
 * corner. Each button closes the dialog first, then passes the content, its type and the same map
 * to the Receive set with setCallfuc, if there is one.
 */
package com.bribetor.jzfp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Notice / confirm dialog with a title, a message and one or two buttons, built in code.
 * The optional map tunes it: key "oneButton" shows only the left button, "image" (a drawable
 * id) shows a picture above the title, "delete" adds a close mark in the top corner. A press on
 * the left button reports type 0, the right button type 1, both with the message and the map,
 * and closes the dialog; the close mark only closes it.
 */
public class MyDialog extends Dialog {

    /** Button callback: type 0 is the left (confirm) button, 1 the right one. */
    public interface Receive {
        void recClick(String content, int type, Map<String, Object> map);
    }

    /**
     * May be null or set later. It is read at click time, so setting it after the dialog is shown
     * still works.
     */
    private Receive callfuc;
    /**
     * Kept only to hand back to the callback.
     */
    private final String content;
    private final Map<String, Object> map;

    public MyDialog(Context context, int themeResId, String title, String content,
                    String leftText, String rightText, Map<String, Object> map) {
        super(context, themeResId);
        this.content = content;
        this.map = map;
        float d = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * d);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * d);
        box.setBackground(bg);

        // Only an Integer value counts as a drawable id; any other value, or no value, adds no
        // image.
        Object image = map == null ? null : map.get("image");
        if (image instanceof Integer) {
            ImageView iv = new ImageView(context);
            iv.setImageResource((Integer) image);
            box.addView(iv);
        }
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, pad / 2, 0, pad / 2);
        box.addView(titleView);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(0xFF666666);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, 0, 0, pad);
        box.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The left button is always added, even with empty text.
        buttons.addView(button(context, leftText, 0, d), new LinearLayout.LayoutParams(0, (int) (48 * d), 1));
        // Only the key's presence matters, not its value. A blank rightText also leaves a single
        // button.
        boolean oneButton = map != null && map.containsKey("oneButton");
        if (!oneButton && !TextUtils.isEmpty(rightText)) {
            buttons.addView(button(context, rightText, 1, d), new LinearLayout.LayoutParams(0, (int) (48 * d), 1));
        }
        box.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout root = new FrameLayout(context);
        // The box is 280 dp wide, and the frame wraps it so the close mark can sit over it.
        root.addView(box, new FrameLayout.LayoutParams((int) (280 * d), FrameLayout.LayoutParams.WRAP_CONTENT));
        if (map != null && map.containsKey("delete")) {
            TextView close = new TextView(context);
            close.setText("\u00D7");
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            close.setTextColor(0xFF999999);
            close.setGravity(Gravity.CENTER);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The close mark is a 40 dp square over the box's top right corner; it dismisses the
            // dialog without any callback.
            root.addView(close, new FrameLayout.LayoutParams((int) (40 * d), (int) (40 * d), Gravity.RIGHT | Gravity.TOP));
        }
        setContentView(root);
    }

    private TextView button(Context context, String text, final int type, float d) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Type 0 gets red text and type 1 grey.
        b.setTextColor(type == 0 ? 0xFFC62F2F : 0xFF666666);
        b.setGravity(Gravity.CENTER);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs after this dialog has been asked to dismiss, whatever the
                // callback then does.
                dismiss();
                if (callfuc != null) {
                    // The map passed back is the one given to the constructor, which may be null.
                    callfuc.recClick(content, type, map);
                }
            }
        });
        return b;
    }

    public void setCallfuc(Receive callfuc) {
        this.callfuc = callfuc;
    }
}
