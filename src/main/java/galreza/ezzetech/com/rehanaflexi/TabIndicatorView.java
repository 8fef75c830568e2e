/*
 * Tab strip container that draws the selected tab's indicator bar and a bottom border beneath its
 * children. setIndicatorPosition stores the selected index and how far the pager has moved toward
 * the next tab. onDraw then slides the bar's edges and blends its color between those two tabs.
 * Colors come from a custom colorizer when one is set, otherwise from the built-in palette.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class TabIndicatorView extends LinearLayout {
    private IndicatorColorizer colorizer;
    private final Paint bottomBorderPaint;
    private final int bottomBorderThickness;
    private final ColorPalette palette = new ColorPalette();
    private float positionOffset;
    private int selectedPosition;
    private final Paint selectedIndicatorPaint;
    private final int bottomBorderColor;
    private final int selectedIndicatorThickness;

    TabIndicatorView(Context context) {
        this(context, null);
    }

    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw unless this is cleared, so without it no indicator or border
        // is drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimaryInverse, outValue, true);
        // The border uses the theme's inverse primary text color with its alpha replaced by 38 out
        // of 255.
        this.bottomBorderColor = withAlpha(outValue.data, (byte) 38);
        this.palette.setColors(new int[]{-13388315});
        this.bottomBorderThickness = (int) (0.0f * density);
        this.bottomBorderPaint = new Paint();
        this.bottomBorderPaint.setColor(this.bottomBorderColor);
        // 3 dp in pixels, for example 6 at density 2.
        this.selectedIndicatorThickness = (int) (3.0f * density);
        this.selectedIndicatorPaint = new Paint();
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private static int blendColors(int color1, int color2, float ratio) {
        float inverseRatio = 1.0f - ratio;
        // ratio weights color1: with ratio 0.25, each channel is a quarter color1 and three
        // quarters color2.
        return Color.rgb((int) ((((float) Color.red(color1)) * ratio) + (((float) Color.red(color2)) * inverseRatio)), (int) ((((float) Color.green(color1)) * ratio) + (((float) Color.green(color2)) * inverseRatio)), (int) ((((float) Color.blue(color1)) * ratio) + (inverseRatio * ((float) Color.blue(color2)))));
    }

    void setIndicatorPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(IndicatorColorizer customTabColorizer) {
        this.colorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Clearing the custom colorizer makes onDraw fall back to these palette colors.
        this.colorizer = null;
        this.palette.setColors(colors);
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();
        IndicatorColorizer tabColorizer = this.colorizer != null ? this.colorizer : this.palette;
        if (childCount > 0) {
            // selectedPosition must be a valid child index, or getChildAt returns null here.
            View selectedTitle = getChildAt(this.selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.colorForPosition(this.selectedPosition);
            // Interpolation happens only mid-swipe and never past the last tab, which has no
            // neighbor.
            if (this.positionOffset > 0.0f && this.selectedPosition < getChildCount() - 1) {
                int nextColor = tabColorizer.colorForPosition(this.selectedPosition + 1);
                if (color != nextColor) {
                    // Passing the next color first makes the offset its weight, so the color
                    // shifts fully to the next tab at offset 1.
                    color = blendColors(nextColor, color, this.positionOffset);
                }
                View nextTitle = getChildAt(this.selectedPosition + 1);
                // For example, tabs spanning 0 to 100 and 100 to 220 at offset 0.5 give a bar from
                // 50 to 160.
                left = (int) ((((float) nextTitle.getLeft()) * this.positionOffset) + (((float) left) * (1.0f - this.positionOffset)));
                right = (int) ((((float) nextTitle.getRight()) * this.positionOffset) + (((float) right) * (1.0f - this.positionOffset)));
            }
            this.selectedIndicatorPaint.setColor(color);
            // The bar occupies the bottom selectedIndicatorThickness pixels of the view.
            canvas.drawRect((float) left, (float) (height - this.selectedIndicatorThickness), (float) right, (float) height, this.selectedIndicatorPaint);
        }
        canvas.drawRect(0.0f, (float) (height - this.bottomBorderThickness), (float) getWidth(), (float) height, this.bottomBorderPaint);
    }
}
