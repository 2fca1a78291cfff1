/*
 * A TextWatcher that acts only in afterTextChanged: text that is too long is cut back, and
 * otherwise the remaining count is shown. The constructor shows the starting count but does not
 * register the watcher. The caller must add it to the same EditText with addTextChangedListener.
 */
package com.bribetor.jzfp.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps an EditText at most maxLen characters long, cutting off what is typed or pasted beyond
 * that, and shows how many characters may still be entered in a TextView.
 */
public class MaxLengthWatcher implements TextWatcher {

    private final int maxLen;
    private final EditText editText;
    private final TextView hintView;

    public MaxLengthWatcher(int maxLen, EditText editText, TextView hintView) {
        this.maxLen = maxLen;
        this.editText = editText;
        this.hintView = hintView;
        showRemaining(editText.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            // The cursor is clamped to the cut length. getSelectionEnd may give -1, which the max
            // below turns into 0. With maxLen 10, a paste making 13 characters leaves 10, with the
            // cursor at 10 and a remaining count of 0.
            int selection = Math.min(editText.getSelectionEnd(), maxLen);
            s.delete(maxLen, s.length());
            editText.setSelection(Math.max(selection, 0));
            return; // the delete above calls this method again with the cut text
        }
        showRemaining(s.length());
    }

    private void showRemaining(int length) {
        if (hintView != null) {
            hintView.setText("还可以输入" + (maxLen - length) + "字");
        }
    }
}
