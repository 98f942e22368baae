/*
 * Rules an EditText like a note pad: lines in the hint colour are drawn under each text line down
 * the whole inner height, and the text is drawn over them afterwards.
 */
package com.zalnovo.learnfrenchwithrfi.twitter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The message editor: an EditText ruled with a line under every text line, like a note pad.
 */
public class LinedEditText extends EditText {

    private final Paint linePaint = new Paint();

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getCurrentHintTextColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The floor of 1 keeps the division below away from zero.
        int lineHeight = Math.max(1, getLineHeight());
        // Text lines or lines that fit the inner height, whichever is more: 200 px inside at 40 px
        // per line gives 5 rules even for 2 text lines.
        int lines = Math.max(getLineCount(), (getHeight() - getPaddingTop() - getPaddingBottom()) / lineHeight);
        int baseline = getLineBounds(0, null);
        for (int i = 0; i < lines; i++) {
            canvas.drawLine(getPaddingLeft(), baseline + 1, getWidth() - getPaddingRight(), baseline + 1, linePaint);
            baseline += lineHeight;
        }
        super.onDraw(canvas);
    }
}
