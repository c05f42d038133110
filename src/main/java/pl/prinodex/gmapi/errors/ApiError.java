/*
 * Numbers each failure of three JSON-RPC calls with a code "NN.MM". The first pair is 01, 02 or 03
 * for the PRE_PLAY_DATA, GET_PSEUDO_LICENSE and GET_WIDEVINE_LICENSE groups. The second pair is
 * the kind of failure, numbered the same way in every group. Only the two licence groups have kind
 * 06, malformed URL.
 */
package pl.prinodex.gmapi.errors;

/**
 * Error codes of the JSON-RPC calls. GM_EXCEPTION: the server answered with an error;
 * EMPTY_RESPONSE: no answer came back. getError() is the part GmException puts after "02.".
 */
public enum ApiError {
    PRE_PLAY_DATA_GM_EXCEPTION("01.01"),
    PRE_PLAY_DATA_EMPTY_RESPONSE("01.02"),
    PRE_PLAY_DATA_JSONRPC2_ERROR("01.03"),
    PRE_PLAY_DATA_MISSING_PARAMETER("01.04"),
    PRE_PLAY_DATA_UNKNOWN_EXCEPTION("01.05"),

    GET_PSEUDO_LICENSE_GM_EXCEPTION("02.01"),
    GET_PSEUDO_LICENSE_EMPTY_RESPONSE("02.02"),
    GET_PSEUDO_LICENSE_JSONRPC2_ERROR("02.03"),
    GET_PSEUDO_LICENSE_MISSING_PARAMETER("02.04"),
    GET_PSEUDO_LICENSE_UNKNOWN_EXCEPTION("02.05"),
    GET_PSEUDO_LICENSE_MALFORMED_URL("02.06"),

    GET_WIDEVINE_LICENSE_GM_EXCEPTION("03.01"),
    GET_WIDEVINE_LICENSE_EMPTY_RESPONSE("03.02"),
    GET_WIDEVINE_LICENSE_JSONRPC2_ERROR("03.03"),
    GET_WIDEVINE_LICENSE_MISSING_PARAMETER("03.04"),
    GET_WIDEVINE_LICENSE_UNKNOWN_EXCEPTION("03.05"),
    GET_WIDEVINE_LICENSE_MALFORMED_URL("03.06");

    private final String error;

    ApiError(String error) {
        this.error = error;
    }

    /**
     * Returns the whole code, e.g. "03.06" for GET_WIDEVINE_LICENSE_MALFORMED_URL, and never the
     * constant's name.
     */
    public String getError() {
        return error;
    }
}
