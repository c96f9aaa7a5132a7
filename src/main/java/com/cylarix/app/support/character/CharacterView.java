/*
 * Draws a filled circle sized to the view with one character centred in it. setTitleText and
 * setTitleSize change that state and request a redraw.
 */
package com.cylarix.app.support.character;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round badge showing the first character of a name, for example "张" for "张三".
 */
public class CharacterView extends View {

    private String character = "";
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CharacterView(Context context) {
        super(context);
        init();
    }

    public CharacterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        circlePaint.setColor(Color.rgb(240, 115, 126));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Keeps only the first character of the text; empty text shows a plain circle. */
    public void setTitleText(String text) {
        // offsetByCodePoints keeps a whole code point, so a character stored as a surrogate pair
        // is not split in half.
        character = TextUtils.isEmpty(text) ? "" : text.substring(0, text.offsetByCodePoints(0, 1));
        invalidate();
    }

    /** Text size in sp. */
    public void setTitleSize(int size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side, so a 100 by 60 view gets radius 30, centred at (50,
        // 30).
        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so shifting by half their sum centres the
        // glyphs; with ascent -30 and descent 8 the baseline goes to cy + 11.
        canvas.drawText(character, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
