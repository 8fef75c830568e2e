/*
 * Declares an empty package-private class with no fields or methods.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

class EmptyHolder {
}
