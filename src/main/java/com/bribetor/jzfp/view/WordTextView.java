/*
 * Shows the word for a placeholder background as this view's hint, so the word appears only while
 * the text is empty. The hint colour comes from WordImageView.inkOn, with the current text colour
 * as the fallback.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A text on a background that may be a placeholder standing for a word (the rank medals 1-3,
 * whose text the lists clear): while the text is empty it shows that word, in a colour that reads
 * on the placeholder. A Button for the screens that cast to one, styled as a plain text.
 */
public class WordTextView extends Button {

    public WordTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // An unlisted resource gives a null hint, which clears any earlier word.
        setHint(WordImageView.wordOf(resId));
        setHintTextColor(WordImageView.inkOn(getBackground(), getCurrentTextColor()));
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // A plain colour background removes the word.
        setHint(null);
    }
}
