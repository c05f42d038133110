/*
 * Declares one yes-or-no test of a string value against a pattern string.
 */
package pl.mitenor.webview_plugin.data.local;

public interface StringMatcher {
    boolean matches(String value, String pattern);
}
