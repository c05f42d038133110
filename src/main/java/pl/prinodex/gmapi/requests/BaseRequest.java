/*
 * Sends JSON-RPC calls to the API and holds the auth, device and caching logic shared by the
 * request subclasses. A subclass builds a GmApiResponse that describes the method, data and error
 * codes, turns it into a request with createJsonRpcRequest, then calls sendRequest. sendRequest
 * adds the signature, the auth data or device id, the client id and the user-agent data to the
 * data map. It answers from ResponseCache when a fresh entry exists, and otherwise sends with
 * retries and backoff. Failures end as a GmException built from the description's primary or
 * secondary ApiError.
 */
package pl.prinodex.gmapi.requests;

import android.content.Context;
import android.util.Log;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import pl.prinodex.commonutils.DeviceIdentifier;
import pl.prinodex.flexidataadapter.media.PlaybackState;
import pl.prinodex.flexidataadapter.media.parsers.MediaJsonParser;
import pl.prinodex.gmapi.GmApiRequest;
import pl.prinodex.gmapi.GmApiResponse;
import pl.prinodex.gmapi.ResponseCache;
import pl.prinodex.gmapi.errors.ApiError;
import pl.prinodex.gmapi.errors.GmException;
import pl.prinodex.gmapi.utils.RequestUtils;

public class BaseRequest {

    /**
     * When null, sendRequest fills this from GmApiRequest for the method on its first call, and
     * every later call on this instance keeps it.
     */
    public String serverUrl;

    public String signedMessage;
    public String login, passwordHash;
    public int cpId;

    public String clientId;
    public Context context;

    /**
     * Uniform between 2000 and 5000 ms inclusive, because nextInt(3001) yields 0 to 3000.
     */
    public static long randomDelay() {
        return new Random().nextInt(3001) + 2000;
    }

    /**
     * Scales by the attempt index, so runCount 0 gives no wait and runCount 2 gives 4000 to 10000
     * ms.
     */
    public static long backoffDelay(int runCount) {
        return randomDelay() * runCount;
    }

    /**
     * Yields 10 to 10009; the ids are random, so two requests can share one.
     */
    public final String generateRequestId() {
        Random rnd = new Random();
        return String.valueOf(rnd.nextInt(10000) + 10);
    }


    public String getRequestName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Logs nothing unless isDebugLogging() is true.
     */
    public void logRequestResponse(JSONRPC2Request request, JSONRPC2Response response, String url) {
        if (GmApiRequest.getDefault().isDebugLogging() && url != null && request != null) {
            logCurlCommand(request, url);
        }
        if (GmApiRequest.getDefault().isDebugLogging() && request != null) Log.d(getRequestName(), "Request: " + request.toString());
        if (GmApiRequest.getDefault().isDebugLogging() && response != null) Log.d(getRequestName(), "Response: " + response.toString());
    }

    public final void logCurlCommand(JSONRPC2Request request, String url) {
        String userAgent = GmApiRequest.getDefault().getUserAgent();
        String requestStr = request.toString();
        Log.d(getRequestName(), "curl -A \"" + userAgent + "\" --data '" + requestStr + "' " + url + " | python -m json.tool");
    }

    public JSONRPC2Response sendRequest(JSONRPC2Request request, GmApiResponse gmApiResponse) throws Exception {
        String gmId = null;

        String method = gmApiResponse.getMethod();
        // The code below changes this map in place, and the entries it adds become part of the
        // cache key.
        Map<String, Object> data = gmApiResponse.getData();
        ApiError primaryError = gmApiResponse.getPrimaryError();
        ApiError secondaryError = gmApiResponse.getSecondaryError();

        // The signed message's id also becomes gmId, which goes into any GmException thrown here.
        if(signedMessage != null) {
            Map<String, String> message = RequestUtils.buildIdTimestampMap(signedMessage);
            data.put("message", message);
            gmId = message.get("id");
        }

        if(serverUrl == null){
            serverUrl = GmApiRequest.getDefault().getServerUrl(method);
        }

        // Credentials together with a method send authData built with the status text; otherwise
        // the device UUID identifies the device instead.
        if((login != null) && (passwordHash != null) && method != null) {
            data.put("authData", RequestUtils.buildSessionTokenMap(gmApiResponse.getStatusText(), method, login, passwordHash, cpId));
        } else {
            Map<String, String> deviceIdMap = new LinkedHashMap<String, String>();
            deviceIdMap.put("type", "other");
            deviceIdMap.put("value", DeviceIdentifier.getDeviceUuid(context));
            data.put("deviceId", deviceIdMap);
        }

        if(clientId != null){
            data.put("clientId", clientId);
        }

        if(GmApiRequest.getDefault().getUserAgentData() != null){
            data.put("userAgentData", GmApiRequest.getDefault().getUserAgentData());
        }

        JSONRPC2Response jsonResponse = null;
        URL url = new URL(serverUrl);
        JSONRPC2Session sender = RequestUtils.createJsonRpcClient(url, GmApiRequest.getDefault().getClient());
        // The inspector sees the raw responses; the code below casts it to CachingResponseHandler
        // to decide whether to cache.
        sender.setRawResponseInspector(ResponseCache.getInstance().createHandler(method, data));

        int count = 0;

        // Built after every addition above, so the same call made with different auth or client
        // data gets its own cache entry.
        String key = data.toString() + ":" + method;
        if(ResponseCache.getInstance().isFresh(key)) {
            // A cache hit returns without sending, and the cached result gets a new random id.
            jsonResponse = new JSONRPC2Response(ResponseCache.getInstance().getCached(key), generateRequestId());
            return jsonResponse;
        }else{
            // Retries with a random delay that grows with each attempt
            int tries = GmApiRequest.getDefault().getTries();
            // getTries() sets the number of attempts. If it is 0 or less, nothing is sent and the
            // RESPONSE_IS_NULL exception below is thrown.
            while (count < tries){
                jsonResponse = sender.send(request);
                logRequestResponse(request, jsonResponse, serverUrl);
                if(jsonResponse != null && jsonResponse.getResult() != null){
                    // Stores the result only when no fresh entry exists and the handler reports
                    // the raw response as cacheable.
                    if(!ResponseCache.getInstance().isFresh(key) && ((ResponseCache.CachingResponseHandler) sender.getRawResponseInspector()).isCacheable()){
                        ((ResponseCache.CachingResponseHandler) sender.getRawResponseInspector()).store(jsonResponse.getResult().toString(), key);
                    }
                    return jsonResponse;
                }else if(jsonResponse != null && jsonResponse.getError() != null){
                    PlaybackState error = MediaJsonParser.parseResponse(jsonResponse.getError().toString());
                    // Only the auth code ends the loop early. Any other error, or a null response,
                    // falls through to the sleep and the next try.
                    if (error != null && error.getPosition() == GmException.AUTH_ERROR_CODE) {
                        throw new GmException(primaryError, error.getPosition(), gmId, method,
                                request.toString(), jsonResponse.getError().toString(),
                                error.getTitle(), error.getMeta().getAlbum(), error.getMeta().getArtist(), error.getMeta().getGenre(),  new Exception());
                    }
                }
                try {
                    // count starts at 0, so the second attempt follows the first with no wait.
                    // With 3 tries the waits are 0, then 2-5 s, then 4-10 s, and the last wait
                    // comes after the final attempt.
                    Thread.sleep(backoffDelay(count));
                } catch (InterruptedException e) {
                    // An interruption is printed and ignored, and the loop goes on.
                    e.printStackTrace();
                }
                count ++;
            }
        }
        // After all tries, an error reply gives the primary error with the parsed code. A null
        // reply, a reply with neither result nor error, or zero tries gives the secondary error
        // with code MAX_VALUE.
        if (jsonResponse != null && jsonResponse.getError() != null) {
            PlaybackState error = MediaJsonParser.parseResponse(jsonResponse.getError().toString());
            throw new GmException(primaryError, error.getPosition(), gmId, method,
                    request.toString(), jsonResponse.getError().toString(),
                    error.getTitle(), error.getMeta().getAlbum(),  error.getMeta().getArtist(), error.getMeta().getGenre(), new Exception());
        } else {
            throw new GmException(secondaryError,Integer.MAX_VALUE, gmId, method,
                    request.toString(), null, null, "RESPONSE_IS_NULL", new Exception());
        }
    }

    /**
     * Builds the request from the description's method and data map, with a random id from
     * generateRequestId.
     */
    public JSONRPC2Request createJsonRpcRequest(GmApiResponse gmApiResponse) {

        Map<String, Object> data = gmApiResponse.getData();
        String method = gmApiResponse.getMethod();
        JSONRPC2Request request = new JSONRPC2Request(method, data, generateRequestId());

        return request;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }


    /**
     * sendRequest sends authData only when login and passwd are both non-null; a non-null
     * signedMessage adds the message entry in either case.
     */
    public void setAuthData(String login, String passwd, int cpId, String signedMessage){
        this.login = login;
        this.passwordHash = passwd;
        this.cpId = cpId;
        this.signedMessage = signedMessage;
    }
}
