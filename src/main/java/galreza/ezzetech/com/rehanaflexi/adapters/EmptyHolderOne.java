/*
 * Empty package-private class with no fields, constructors or methods.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

class EmptyHolderOne {
}
