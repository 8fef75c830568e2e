/*
 * Empty class with no fields or methods.
 */
package galreza.ezzetech.com.rehanaflexi;

class Placeholder {
}
