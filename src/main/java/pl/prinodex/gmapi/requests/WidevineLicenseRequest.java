/*
 * Builds a getWidevineLicense JSON-RPC call from content identifiers and the raw DRM license
 * request, sends it through the inherited BaseRequest helpers and returns the result as a string.
 * The parameters go into a map. GmApiResponse.ResponseBuilder wraps that map together with the
 * method name and two ApiError codes, and the built object feeds both createJsonRpcRequest and
 * sendRequest. Missing identifiers, transport errors and a result-less response are all reported
 * as a GmException carrying a GET_WIDEVINE_LICENSE error code.
 */
package pl.prinodex.gmapi.requests;

import android.util.Base64;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import pl.prinodex.gmapi.GmApiResponse;
import pl.prinodex.gmapi.errors.ApiError;
import pl.prinodex.gmapi.errors.GmException;

public class WidevineLicenseRequest extends BaseRequest {

    public String getWidevineLicense(int cpid, String urn, String sourceId, String keyId, boolean offline, byte[] licenseRequest) {
        // urn, sourceId and keyId are required, while cpid and offline are primitives and always
        // have a value; the check runs before any map or request is built.
        if (urn == null || sourceId == null || keyId == null) {
            throw new GmException(ApiError.GET_WIDEVINE_LICENSE_MISSING_PARAMETER,
                    Integer.MAX_VALUE,
                    null,
                    "getWidevineLicense",
                    null,
                    null,
                    "MISSING_PARAM",
                    null,
                    new Exception());
        }

        // Keys are the wire names the server receives: urn is sent as mediaId, and the license
        // request bytes are sent as object.
        Map<String, Object> params = new HashMap<>();
        params.put("cpid", cpid);
        params.put("mediaId", urn);
        params.put("sourceId", sourceId);
        params.put("keyId", keyId);
        params.put("offline", offline);
        // Encoded with the URL_SAFE alphabet ('-' and '_'); because NO_WRAP is not given,
        // Android's encoder also keeps '=' padding and breaks long output into lines.
        params.put("object", Base64.encodeToString(licenseRequest, Base64.URL_SAFE));

        GmApiResponse.ResponseBuilder responseBuilder = new GmApiResponse.ResponseBuilder();
        responseBuilder.withMethod("getWidevineLicense");
        responseBuilder.withStatusText("drm");
        responseBuilder.withData(params);
        responseBuilder.withPrimaryError(ApiError.GET_WIDEVINE_LICENSE_GM_EXCEPTION);
        responseBuilder.withSecondaryError(ApiError.GET_WIDEVINE_LICENSE_EMPTY_RESPONSE);
        // The same built object goes to both createJsonRpcRequest and sendRequest, so the method
        // name and error codes set above travel with the call.
        GmApiResponse gmApiRequest = responseBuilder.build();

        com.thetransactioncompany.jsonrpc2.JSONRPC2Request jsonRpcRequest = createJsonRpcRequest(gmApiRequest);

        try {
            JSONRPC2Response response = sendRequest(jsonRpcRequest, gmApiRequest);
            // A null response or a null result falls out of the try block to the final throw
            // instead of returning null.
            if ((response != null) && (response.getResult() != null)) {
                return response.getResult().toString();
            }
        } catch (com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException e) {
            throw new GmException(ApiError.GET_WIDEVINE_LICENSE_JSONRPC2_ERROR,
                    Integer.MAX_VALUE,
                    null,
                    "getWidevineLicense",
                    jsonRpcRequest.toString(),
                    null,
                    e.getMessage(),
                    null,
                    e);
        } catch (MalformedURLException e) {
            throw new GmException(ApiError.GET_WIDEVINE_LICENSE_MALFORMED_URL,
                    Integer.MAX_VALUE,
                    null,
                    "getWidevineLicense",
                    jsonRpcRequest.toString(),
                    null,
                    e.getMessage(),
                    null,
                    e);
        } catch (Exception e) {
            // A GmException raised during the call is rethrown as is, so its own error code is
            // kept rather than being replaced by UNKNOWN_EXCEPTION.
            if (e instanceof GmException) {
                throw (GmException) e;
            } else {
                e.printStackTrace();
                throw new GmException(ApiError.GET_WIDEVINE_LICENSE_UNKNOWN_EXCEPTION,
                        Integer.MAX_VALUE,
                        null,
                        "getWidevineLicense",
                        jsonRpcRequest.toString(),
                        null,
                        e.getMessage(),
                        null,
                        e);
            }
        }

        // A response without a result is reported the same way as a missing parameter
        throw new GmException(ApiError.GET_WIDEVINE_LICENSE_MISSING_PARAMETER,
                Integer.MAX_VALUE,
                null,
                "getWidevineLicense",
                null,
                null,
                "MISSING_PARAM",
                null,
                new Exception());
    }
}
