/*
 * Declares an empty package-private class with no members of its own.
 */
package galreza.ezzetech.com.rehanaflexi;

class EmptyStubC {

}
