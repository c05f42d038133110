/*
 * Static helpers that assemble request parameters and headers for the API: parameter maps built on
 * ApiRequestParams, an id-and-UTC-timestamp pair, and a session token signed with HMAC-SHA256.
 * createLicenseParams extends what createParams builds, createSessionParams returns exactly what
 * createParams builds, and buildSessionTokenMap wraps computeSessionToken. createJsonRpcClient
 * binds a JSON-RPC session to a URL and a connection configurator.
 */
package pl.prinodex.gmapi.utils;

import android.util.Base64;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import pl.prinodex.gmapi.requests.ApiRequestParams;

public class RequestUtils {

    public static ParamsMap createParams(String id, int cpid,
                                          String sessionId, String sessionKey, int sessionKeyExpTime,
                                          String uuidSessionKey, String serviceUrl, String quality, String login, int offlineMode) {

        // Keys are snake_case wire names; offlineMode is stored under download.
        ParamsMap paramsMap = new ApiRequestParams();
        paramsMap.putParam("id", id);
        paramsMap.putParam("cpid", cpid);
        paramsMap.putParam("session_id", sessionId);
        paramsMap.putParam("session_key", sessionKey);
        paramsMap.putParam("session_key_expiration_time", sessionKeyExpTime);
        paramsMap.putParam("uuid_session_key", uuidSessionKey);
        paramsMap.putParam("service_url", serviceUrl);
        paramsMap.putParam("quality", quality);
        paramsMap.putParam("login", login);
        paramsMap.putParam("download", offlineMode);

        return paramsMap;
    }

    public static ParamsMap createSessionParams(String id, int cpid,
                                                String sessionId, String sessionKey, int sessionKeyExpTime,
                                                String uuidSessionKey, String serviceUrl, String quality, String login, int offlineMode) {

        // Passes every argument straight through, so the two methods produce identical maps.
        return createParams(id, cpid,
                sessionId, sessionKey, sessionKeyExpTime,
                uuidSessionKey, serviceUrl, quality, login, offlineMode);
    }

    public static ParamsMap createLicenseParams(String id, int cpid,
                                                String sessionId, String sessionKey, int sessionKeyExpTime,
                                                String uuidSessionKey, String serviceUrl, String keyId, String sourceId, int offlineMode, String quality, String login) {
        // Starts from the common parameter set and adds key_id and source_id; the argument order
        // differs from createParams, with quality and login placed last.
        ParamsMap paramsMap = createParams(id, cpid, sessionId, sessionKey, sessionKeyExpTime, uuidSessionKey, serviceUrl, quality, login, offlineMode);

        paramsMap.putParam("key_id", keyId);
        paramsMap.putParam("source_id", sourceId);

        return paramsMap;
    }

    public static String currentUtcTimestamp() {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        Locale currentLocale = new Locale("pl_PL");
        // The Z in the pattern is a quoted literal, not a zone marker, so the output is UTC only
        // because the zone is forced to UTC on the next line.
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", currentLocale);
        utcFormat.setTimeZone(timeZone);
        return utcFormat.format(new Date());
    }

    public static Map<String, String> buildIdTimestampMap(String id) {
        String timestamp = currentUtcTimestamp();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("timestamp", timestamp);
        return map;
    }

    public static Map<String, String> buildSessionTokenMap(String id, String key, String kid, String secretKey, int expTime) {
        String sessionTokenHeader = computeSessionToken(id, key, kid, secretKey, expTime);
        Map<String, String> map = new HashMap<>();
        map.put("sessionToken", sessionTokenHeader);
        return map;
    }

    public static String computeSessionToken(String sessionId, String sessionKey, String kid, String clientSecret, int sessionKeyExpTimestamp) {
        String sessionToken;
        try {
            // The signed text is kid|expiry|sessionId|sessionKey. For kid k1, expiry 100, session
            // s and key x it is k1|100|s|x, and the token is that text followed by | and the
            // Base64 signature.
            String data = kid + "|" + Integer.toString(sessionKeyExpTimestamp) + "|" + sessionId + "|" + sessionKey;
            Mac mac = Mac.getInstance("HmacSHA256");
            // The secret is itself URL_SAFE Base64 and is decoded to raw key bytes; the signature
            // is encoded back with the same flags, so it carries no line breaks or '=' padding.
            byte[] clientSecretByteArray = Base64.decode(clientSecret, Base64.URL_SAFE | Base64.NO_WRAP);
            SecretKeySpec signingKey = new SecretKeySpec(clientSecretByteArray, "HmacSHA256");
            mac.init(signingKey);
            byte[] sigRawBytes = mac.doFinal(data.getBytes("UTF-8"));
            String sigBase64Str = Base64.encodeToString(sigRawBytes, Base64.URL_SAFE | Base64.NO_WRAP);
            sessionToken = data + "|" + sigBase64Str;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a secret that is not valid Base64, prints the stack trace and
            // yields an empty token, so callers never see an exception from here.
            sessionToken = "";
        }
        return sessionToken;
    }

    public static com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session createJsonRpcClient(URL url, com.thetransactioncompany.jsonrpc2.client.ConnectionConfigurator authHeader) {
        com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session jsonRpcClient = new com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session(url);
        // The JSON-RPC library applies the configurator to each HTTP connection this session
        // opens.
        jsonRpcClient.setConnectionConfigurator(authHeader);
        return jsonRpcClient;
    }
}
