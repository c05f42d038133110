package pl.prinodex.flexistats.errors;

/**
 * Secondary error code of a reported error
 */
public class SecondaryErrorCode {

    /**
     * The code passed in is not kept, so instances carry no value.
     */
    public SecondaryErrorCode(Integer errorCode) {
        // empty
    }
}
