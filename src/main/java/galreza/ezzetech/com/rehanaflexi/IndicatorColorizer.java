/*
 * Callback that maps a tab position to the color of the indicator drawn for it.
 */
package galreza.ezzetech.com.rehanaflexi;

public interface IndicatorColorizer {
    int colorForPosition(int position);
}
