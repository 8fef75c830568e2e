/*
 * Declares a single method, onComplete, with no arguments and no result.
 */
package galreza.ezzetech.com.rehanaflexi.callback;

public interface CompletionCallback {
    void onComplete();
}
