/*
 * Names where an error arose, each with a display string used in stats events.
 */
package pl.prinodex.gmapi.errors;

public enum ErrorSource {

    PRE_PLAY("PrePlay"),
    OTHER("Other");

    public String typeStr;

    ErrorSource(String s) {
        this.typeStr = s;
    }

}
