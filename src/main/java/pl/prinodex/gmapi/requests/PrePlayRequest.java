/*
 * Fetches pre-play data for a media id through the prePlayData API method and returns the result
 * as a string. It first registers the event subscribers, then builds the call description with the
 * navigation status text and the pre-play error codes and sends it with sendRequest. Each failure
 * becomes a GmException, which is reported as a stats event and rethrown, and the subscribers are
 * unregistered on every exit path.
 */
package pl.prinodex.gmapi.requests;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import java.util.HashMap;
import java.util.Map;

import pl.prinodex.gmapi.GmApiResponse;
import pl.prinodex.gmapi.errors.ApiError;
import pl.prinodex.gmapi.errors.GmException;

public class PrePlayRequest extends EventfulRequest {

    public String getPrePlayData(String mediaId, int cpId) throws GmException {
        // This runs before the null check, which is why the missing-parameter path below
        // unregisters on its own.
        super.registerAll();
        if(mediaId != null) {
            Map<String, Object> data = new HashMap<String, Object>();

            data.put("cpid", cpId);
            data.put("mediaId", mediaId);

            GmApiResponse.ResponseBuilder builder = new GmApiResponse.ResponseBuilder();
            builder.withMethod("prePlayData");
            builder.withStatusText("navigation");
            builder.withData(data);
            builder.withPrimaryError(ApiError.PRE_PLAY_DATA_GM_EXCEPTION);
            builder.withSecondaryError(ApiError.PRE_PLAY_DATA_EMPTY_RESPONSE);

            GmApiResponse apiResponse = builder.build();

            JSONRPC2Request jsonRpcRequest = createJsonRpcRequest(apiResponse);
            JSONRPC2Response response;
            try {
                response = sendRequest(jsonRpcRequest, apiResponse);
                if(response != null && response.getResult() != null){
                    return response.getResult().toString();
                }
            } catch (JSONRPC2SessionException re) {
                GmException ex = new GmException(ApiError.PRE_PLAY_DATA_JSONRPC2_ERROR, Integer.MAX_VALUE, null, "prePlayData",
                        jsonRpcRequest.toString(), null, re.getMessage() ,null, re);
                reportError(ex);
                throw ex;
            } catch (Exception e) {
                // A GmException from sendRequest, such as the auth or empty-response case, keeps
                // its own code and data.
                if (e instanceof GmException) {
                    GmException ex = (GmException) e;
                    reportError(ex);
                    throw ex;
                } else {
                    e.printStackTrace();
                    GmException ex = new GmException(ApiError.PRE_PLAY_DATA_UNKNOWN_EXCEPTION, Integer.MAX_VALUE, null, "prePlayData",
                            jsonRpcRequest.toString(), null, e.getMessage(), null, e);
                    reportError(ex);
                    throw ex;
                }
            } finally {
                unregisterAll();
            }
        }
        // Reached when mediaId is null. unregisterAll is called here because this path lies
        // outside the try and its finally.
        GmException ex = new GmException(ApiError.PRE_PLAY_DATA_MISSING_PARAMETER, Integer.MAX_VALUE, null, "prePlayData",
                null, null, "MISSING_PARAM_MEDIA_ID", null, new Exception());
        reportError(ex);
        unregisterAll();
        throw ex;
    }
}
