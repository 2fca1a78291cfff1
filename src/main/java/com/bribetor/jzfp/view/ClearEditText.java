/*
 * Puts the clear mark in the right compound-drawable slot only while the field is focused and not
 * empty. That check is redone after every text change and every focus change. onTouchEvent reads
 * the same slot to decide whether a lift landed on the mark, so a hidden mark never catches taps.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear mark at its right end, shown while it has focus and text. Tapping the mark
 * empties the field. A right drawable given in the layout is used as the mark; otherwise the
 * platform's clear icon is.
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right slot, so a right drawable from the layout becomes the mark and is
        // hidden whenever the mark is.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables does not size drawables, so bounds are set here: a square 1.2 times
        // the text size, for example 48 px for 40 px text.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Text given in the layout was set before the watcher existed, so the mark's state is
        // computed once here.
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = isFocused() && length() > 0;
        Drawable[] ds = getCompoundDrawables();
        // The other three slots are kept as they are.
        setCompoundDrawables(ds[0], ds[1], show ? clearDrawable : null, ds[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mark's area lies between the total right padding, which includes the drawable, and
        // the plain right padding. Only a lift there clears the text; all other touches reach the
        // EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
