/*
 * Stand-in for the letter-tile drawable library (under its obfuscated name com.a.a.a_2), which no
 * registry serves: a round shape filled with one colour, with a letter drawn in its centre.
 * Builder chain as the app calls it:
 *   a()              start a builder
 *   c() ... d()      begin / end the text configuration
 *   a(int)           text colour (white unless set)
 *   a(Typeface)      text typeface
 *   a()              bold text (on the builder)
 *   b()              upper-case text
 *   a(String, int)   build the round tile with this text and fill colour
 * The text size is half the smaller side of the bounds.
 */
package com.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class a_2 extends ShapeDrawable {

    private final Paint textPaint = new Paint();
    private final String text;

    private a_2(Builder builder, String text, int color) {
        super(new OvalShape());
        this.text = builder.upperCase ? text.toUpperCase() : text;
        getPaint().setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder a() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        int width = r.width();
        int height = r.height();
        textPaint.setTextSize(Math.min(width, height) / 2f);
        canvas.drawText(text, r.left + width / 2f,
                r.top + height / 2f - ((textPaint.descent() + textPaint.ascent()) / 2f), textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    public static class Builder {

        private int textColor = Color.WHITE;
        private Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
        private boolean bold;
        private boolean upperCase;

        public Builder c() {
            return this;
        }

        public Builder a(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder a(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder a() {
            this.bold = true;
            return this;
        }

        public Builder b() {
            this.upperCase = true;
            return this;
        }

        public Builder d() {
            return this;
        }

        public a_2 a(String text, int color) {
            return new a_2(this, text, color);
        }
    }
}
