/*
 * Requests a pseudo license for a media id and a source id through the getPseudoLicense method and
 * returns the result as a string. It builds the call description with the drm status text and the
 * license error codes and sends it with sendRequest. Unlike PrePlayRequest, it extends BaseRequest
 * directly, so it throws failures as GmException without any stats event.
 */
package pl.prinodex.gmapi.requests;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import pl.prinodex.gmapi.GmApiResponse;
import pl.prinodex.gmapi.errors.ApiError;
import pl.prinodex.gmapi.errors.GmException;

public class PseudoLicenseRequest extends BaseRequest {

    public String getPseudoLicense(int cpId, String mediaId, String sourceId) throws GmException {
        // Both ids are required, and cpId is sent as given, including 0 or negative values.
        if (mediaId != null && sourceId != null) {
            Map<String, Object> data = new HashMap<>();

            data.put("cpid", cpId);
            data.put("mediaId", mediaId);
            data.put("sourceId", sourceId);

            GmApiResponse.ResponseBuilder builder = new GmApiResponse.ResponseBuilder();
            builder.withMethod("getPseudoLicense");
            builder.withStatusText("drm");
            builder.withData(data);
            builder.withPrimaryError(ApiError.GET_PSEUDO_LICENSE_GM_EXCEPTION);
            builder.withSecondaryError(ApiError.GET_PSEUDO_LICENSE_EMPTY_RESPONSE);

            GmApiResponse apiResponse = builder.build();
            JSONRPC2Request jsonRpcRequest = createJsonRpcRequest(apiResponse);
            JSONRPC2Response response;
            try {
                response = sendRequest(jsonRpcRequest, apiResponse);

                if (response != null && response.getResult() != null) {
                    return response.getResult().toString();
                }

            } catch (JSONRPC2SessionException re) {
                throw new GmException(ApiError.GET_PSEUDO_LICENSE_JSONRPC2_ERROR, Integer.MAX_VALUE, null, "getPseudoLicense",
                        jsonRpcRequest.toString(), null, re.getMessage(), null, re);
            } catch (MalformedURLException me) {
                throw new GmException(ApiError.GET_PSEUDO_LICENSE_MALFORMED_URL, Integer.MAX_VALUE, null, "getPseudoLicense",
                        jsonRpcRequest.toString(), null, me.getMessage(), null, me);
            } catch (Exception e) {
                // A GmException from sendRequest is rethrown unchanged; any other exception is
                // printed and wrapped with the unknown-exception code.
                if (e instanceof GmException) {
                    throw (GmException) e;
                } else {
                    e.printStackTrace();
                    throw new GmException(ApiError.GET_PSEUDO_LICENSE_UNKNOWN_EXCEPTION, Integer.MAX_VALUE, null, "getPseudoLicense",
                            jsonRpcRequest.toString(), null, e.getMessage(), null, e);
                }
            }
        }
        // Reached when mediaId or sourceId is null; the message does not say which parameter is
        // missing.
        throw new GmException(ApiError.GET_PSEUDO_LICENSE_MISSING_PARAMETER, Integer.MAX_VALUE, null, "getPseudoLicense",
                null, null, "MISSING_PARAM", null, new Exception());
    }

}
