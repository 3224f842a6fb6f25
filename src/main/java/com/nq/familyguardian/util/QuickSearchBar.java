package com.nq.familyguardian.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.TextAttrs;

/**
 * Vertical index bar. Touching or dragging reports the letter under the finger and its index to
 * the KeyInputListener.
 */
public class QuickSearchBar extends ImageView {

    private Paint paint;
    private int textSize;
    private int color;
    private char[] letters;

    private char currentLetter = '#';
    private float letterHeight;
    private float[] letterPositions;
    private float maxLetterWidth;

    private boolean pressed = false;
    private Drawable backgroundDrawable;

    private KeyInputListener listener;

    public QuickSearchBar(Context context) {
        this(context, null);
    }

    public QuickSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index: 0 is the text size (default 5 px), 1 the colour, 2 the
        // letters. Without letters the bar is empty.
        TypedArray a = context.obtainStyledAttributes(attrs, TextAttrs.textAppearanceAttrs, defStyle, 0);
        int textSize = a.getDimensionPixelSize(0, 5);
        int color = a.getColor(1, context.getResources().getColor(R.color.orange));
        String letterStr = a.getString(2);
        a.recycle();
        if (letterStr == null) {
            letters = new char[0];
        } else {
            letters = letterStr.toCharArray();
        }
        letterPositions = new float[letters.length];
        this.color = color;
        this.textSize = textSize;
        paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Paint.FontMetrics fm = paint.getFontMetrics();
        letterHeight = fm.bottom - fm.top;
        // maxLetterWidth keeps the construction-time text size, even though onDraw later changes
        // the size.
        for (int i = 0, cnt = letters.length; i < cnt; i ++) {
            float w = paint.measureText(letters, i, 1);
            if (w > maxLetterWidth) {
                maxLetterWidth = w;
            }
        }
        backgroundDrawable = context.getResources().getDrawable(R.drawable.quick_search_bar_bg);
    }

    /**
     * The letter is stored only when a listener is set. Without one the highlight stays on '#'.
     */
    private void selectLetterAt(float y) {
        int index = letterIndexAt(y);
        if (index >= 0 && index < letters.length) {
            if (listener != null) {
                currentLetter = letters[index];
                listener.onLetterChanged(currentLetter, index);
            }
        }
    }

    /**
     * Letter i covers y from the previous baseline (exclusive) to its own baseline. The first
     * letter reaches one letterHeight above its baseline. Returns -1 outside every slot.
     */
    private int letterIndexAt(float y) {
        for (int i = 0; i < letterPositions.length; i ++) {
            if (y > (i == 0 ? letterPositions[0] - letterHeight : letterPositions[i - 1])) {
                if (y <= letterPositions[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setLetterChangeListener(KeyInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 6 px below the padding stay unused. Example: a height of 306 with no padding gives
        // 300/26 ≈ 11.5 px per letter and a text size of about 9.5.
        int areaHeight = getHeight() - getPaddingTop() - getPaddingBottom() - 6;
        letterHeight = (float) areaHeight / letters.length;
        paint.setTextSize(letterHeight - 2);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = getPaddingTop() + letterHeight - fm.leading;
        for (int i = 0, cnt = letters.length; i < cnt; i ++) {
            // Stops at the bottom padding. Positions of letters not drawn keep their previous
            // values.
            if (y > getHeight() - getPaddingBottom()) {
                break;
            }
            float w = paint.measureText(letters, i, 1);
            float x = getPaddingLeft() + (maxLetterWidth - w + 8) / 2f;
            letterPositions[i] = y;
            if (pressed) {
                if (letters[i] == currentLetter) {
                    BitmapDrawable backgroundImage = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.quick_search_bar_track);
                    Bitmap backgroundBitmap = backgroundImage.getBitmap();
                    // The track bitmap is centred on the letter. The +10 matches the text's x
                    // offset.
                    canvas.drawBitmap(backgroundBitmap, x + w / 2f - backgroundBitmap.getWidth() / 2f
                            + 10, y - letterHeight / 2f - backgroundBitmap.getHeight() / 2f, null);
                    paint.setColor(Color.WHITE);
                    canvas.drawText(letters, i, 1, x + 10, y, paint);
                    paint.setColor(color);
                } else {
                    canvas.drawText(letters, i, 1, x + 10, y, paint);
                }
            } else {
                canvas.drawText(letters, i, 1, x + 10, y, paint);
            }
            y += letterHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN also selects, through the call after the switch. MOVE selects twice per event.
        // Other actions return early without a redraw.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                this.setImageDrawable(backgroundDrawable);
                break;
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                selectLetterAt(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                this.setImageDrawable(null);
                break;
            default:
                return true;
        }
        selectLetterAt(event.getY());
        invalidate();
        return true;
    }
}
