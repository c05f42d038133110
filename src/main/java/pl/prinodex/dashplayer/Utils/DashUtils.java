/*
 * Declares an empty class with no fields or methods; DashPlayer only stores an instance.
 */
package pl.prinodex.dashplayer.Utils;

public class DashUtils {
}
