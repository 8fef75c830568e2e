/*
 * Callback pair that a caller invokes when scrolling moves up or down.
 */
package galreza.ezzetech.com.rehanaflexi;

public interface ActionCallback {
    void onUpScrolling();
    void onDownScrolling();
}
