package pl.prinodex.flexistats.errors;

/**
 * Primary error code of a reported error
 */
public class PrimaryErrorCode {

    /**
     * The code passed in is not kept, so instances carry no value.
     */
    public PrimaryErrorCode(Integer errorCode) {
        // empty
    }
}
