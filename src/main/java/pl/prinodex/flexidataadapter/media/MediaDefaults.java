/*
 * Declares an empty class with no fields or methods.
 */
package pl.prinodex.flexidataadapter.media;

public class MediaDefaults {
}
