/*
 * Draws a short word over an image button whose image is a flat placeholder, looking the word up
 * in a table keyed by drawable resource id. Setting an image or background by resource id, or by a
 * drawable that shares a listed resource's constant state, stores the word as the content
 * description; onMeasure and onDraw read it back from there. An empty description makes both
 * behave as a plain ImageButton. The word sizes the view under wrap_content, is shrunk to the
 * padded width when drawn, and its colour comes from inkOn, which looks at the centre pixel or
 * colour of the image, or of the background if there is no image. mReady keeps the setters from
 * doing anything until the constructor has finished.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.bribetor.jzfp_jx.R;

/**
 * A button, badge or empty-list picture whose art is a plain one-colour placeholder: it draws its
 * word (the content description) centred over the placeholder, in white or dark grey, whichever
 * reads on it, shrunk to fit a fixed size, and a wrap_content size takes the word's room. Setting
 * one of the images below (as a screen sets the title-bar buttons or a state) also sets its word.
 * An ImageButton for the screens that cast to one, but neither focusable nor clickable until a
 * screen listens to it, so in a list row the row still takes the tap.
 */
public class WordImageView extends ImageButton {

    /**
     * Maps a resource id to a word, and several ids share a word. Every setter reads it, and so
     * does WordTextView through wordOf. An unlisted resource yields null, which leaves the current
     * word in place.
     */
    private static final SparseArray<String> WORDS = new SparseArray<String>();

    static {
        WORDS.put(R.drawable.top_panel_back, "返回");
        WORDS.put(R.drawable.top_panel_user, "我的");
        WORDS.put(R.drawable.icon_scan, "扫一扫");
        WORDS.put(R.drawable.village_search_btn, "搜索");
        WORDS.put(R.drawable.village_search_btn_white, "搜索");
        WORDS.put(R.drawable.ic_loginput, "写日志");
        WORDS.put(R.drawable.notice_type, "筛选");
        WORDS.put(R.drawable.bfjh_add_img, "添加");
        WORDS.put(R.drawable.fpcx_poor_icon, "贫困户");
        WORDS.put(R.drawable.fpcx_prepoor_icon, "预脱贫户");
        WORDS.put(R.drawable.family_btn_confirm, "已确认");
        WORDS.put(R.drawable.family_btn_noconfirm, "未确认");
        WORDS.put(R.drawable.pool, "贫困");
        WORDS.put(R.drawable.unpool, "脱贫");
        WORDS.put(R.drawable.prepool, "预脱贫");
        WORDS.put(R.drawable.benefit1, "1");
        WORDS.put(R.drawable.benefit2, "2");
        WORDS.put(R.drawable.benefit3, "3");
        WORDS.put(R.drawable.log_stat_first, "1");
        WORDS.put(R.drawable.log_stat_second, "2");
        WORDS.put(R.drawable.log_stat_third, "3");
        WORDS.put(R.drawable.collect_rank_1, "1");
        WORDS.put(R.drawable.collect_rank_2, "2");
        WORDS.put(R.drawable.collect_rank_3, "3");
    }

    /**
     * Measuring and drawing share this paint. onDraw may shrink its text size, so each pass first
     * resets it to mTextSize.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    /**
     * False while the super constructor runs, because that constructor can call the overridden
     * setters from XML attributes before mTextSize is set. Until this is true, setWord and the
     * drawable lookup do nothing, so an image given in the layout XML gets no word through them.
     */
    private boolean mReady;

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Converts 14sp to pixels for this display's density and font scale. For example, density
        // 2 with font scale 1 gives 28px.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Only android:scaleType is read, so an explicit value in the layout wins over the default
        // set below.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.scaleType});
        if (!a.hasValue(0)) {
            setScaleType(ScaleType.FIT_XY); // the placeholder fills the word's box
        }
        a.recycle();
        // Turns off keyboard focus only; clickability is left as the superclass set it.
        setFocusable(false);
        mReady = true;
    }

    /** The word of a placeholder image, or null. */
    public static String wordOf(int resId) {
        return WORDS.get(resId);
    }

    /** White or dark grey, whichever reads on the placeholder's colour; fallback where it has none. */
    public static int inkOn(Drawable d, int fallback) {
        int c;
        // A bitmap is sampled at its centre pixel, for example (50, 20) in a 100x40 image. Any
        // other kind of drawable, such as a shape or a state list, gives the fallback.
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        } else if (d instanceof ColorDrawable) {
            c = ((ColorDrawable) d).getColor();
        } else {
            return fallback;
        }
        // A colour with alpha under 128 is mostly transparent and says little about what shows
        // behind it, so the fallback is used instead.
        if (Color.alpha(c) < 128) {
            return fallback;
        }
        // Computes a weighted brightness from 0 to 255 in integer arithmetic. Pure red gives
        // 299*255/1000 = 76, which is not above 140, so the ink is white; pure white gives 255, so
        // the ink is dark grey.
        int y = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
        return y > 140 ? Color.rgb(0x33, 0x33, 0x33) : Color.WHITE;
    }

    @Override
    public void setImageResource(int resId) {
        // The image is set before the word. An unlisted id gives null, and setWord then keeps the
        // previous word.
        super.setImageResource(resId);
        setWord(WORDS.get(resId));
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        setWord(WORDS.get(resId));
    }

    @Override
    public void setImageDrawable(Drawable d) {
        super.setImageDrawable(d);
        // Screens that set getResources().getDrawable(id): the same resource shares its state.
        if (mReady && d != null && d.getConstantState() != null) {
            // Each call after construction loads every listed resource to compare constant states.
            // The first match sets the word; no match leaves the word unchanged.
            for (int i = 0; i < WORDS.size(); i++) {
                if (d.getConstantState() == getResources().getDrawable(WORDS.keyAt(i)).getConstantState()) {
                    setWord(WORDS.valueAt(i));
                    break;
                }
            }
        }
    }

    /**
     * The word is kept in the content description, so accessibility services read the same text
     * that is drawn. A new layout pass is requested because the wrap_content size depends on the
     * word's width.
     */
    private void setWord(String word) {
        if (mReady && word != null) {
            setContentDescription(word);
            requestLayout();
            invalidate();
        }
    }

    private String word() {
        CharSequence w = getContentDescription();
        // A missing description and an empty one both count as no word.
        return w == null || w.length() == 0 ? null : w.toString();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Super measures the image first. Its result is kept when there is no word and overwritten
        // when there is one.
        super.onMeasure(widthSpec, heightSpec);
        String word = word();
        if (word == null) {
            return;
        }
        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // The inset adds half the text size on each side horizontally and once in total
        // vertically. With 28px text, a 56px-wide word and no padding, the width is ceil(56 + 28)
        // = 84. resolveSize then lets an EXACTLY spec override this size and an AT_MOST spec cap
        // it.
        float inset = mTextSize / 2;
        int w = (int) Math.ceil(mPaint.measureText(word) + 2 * inset) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(fm.descent - fm.ascent + inset) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Super draws the placeholder first, and the word is painted over it.
        super.onDraw(canvas);
        String word = word();
        if (word == null) {
            return;
        }
        float left = getPaddingLeft(), top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight(), height = getHeight() - top - getPaddingBottom();
        mPaint.setTextSize(mTextSize);
        // room keeps a quarter of the text size free as margin. A wider word is scaled by
        // room/need: need 84 with room 63 turns 28px text into 21px. When room is 0 or less, no
        // scaling is done.
        float room = width - mTextSize / 4, need = mPaint.measureText(word);
        if (need > room && room > 0) {
            mPaint.setTextSize(mTextSize * room / need);
        }
        // Uses the image if there is one, otherwise the background. Dark grey is the fallback when
        // neither gives a usable colour.
        mPaint.setColor(inkOn(getDrawable() != null ? getDrawable() : getBackground(), Color.rgb(0x33, 0x33, 0x33)));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // ascent is negative, so subtracting half of (ascent + descent) puts the baseline just
        // below the centre, which centres the text's ascent-to-descent band vertically.
        canvas.drawText(word, left + width / 2, top + height / 2 - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
