/*
 * Indicator colorizer that cycles through a set color list; with three colors, position 4 wraps to
 * index 1.
 */
package galreza.ezzetech.com.rehanaflexi;

class ColorPalette implements IndicatorColorizer {
    private int[] colors;

    ColorPalette() {
    }

    public final int colorForPosition(int position) {
        return this.colors[position % this.colors.length];
    }

    void setColors(int... colors) {
        this.colors = colors;
    }
}
