/*
 * Holds settings for API calls: retry count, user agent and its data, debug flag, a JSON-RPC
 * connection configurator, and server URLs per method. getDefault hands out one shared instance,
 * so a client set on it is seen by every caller that uses the default.
 */
package pl.prinodex.gmapi;

import java.util.HashMap;
import java.util.Map;

public class GmApiRequest {

    private static final GmApiRequest DEFAULT = new GmApiRequest();

    /**
     * Defaults to a single attempt.
     */
    private int tries = 1;
    private String userAgent;
    private boolean debugLogging = false;
    private Map<String, Object> userAgentData;
    private com.thetransactioncompany.jsonrpc2.client.ConnectionConfigurator client;
    private Map<String,String> serverUrls = new HashMap<>();

    public static GmApiRequest getDefault() {
        return DEFAULT;
    }

    public String getServerUrl(String method){
        // Null both for an absent url and for one mapped to null.
        if(serverUrls.containsKey(method)){
            return serverUrls.get(method);
        }
        return null;
    }

    public int getTries() {
        return tries;
    }

    public String getUserAgent() {
        // Never null; an unset user agent gives "".
        return userAgent != null ? userAgent : "";
    }

    public Map<String, Object> getUserAgentData() {
        return userAgentData;
    }

    public boolean isDebugLogging() {
        return debugLogging;
    }

    public com.thetransactioncompany.jsonrpc2.client.ConnectionConfigurator getClient() {
        return client;
    }

    public void setClient(com.thetransactioncompany.jsonrpc2.client.ConnectionConfigurator client) {
        this.client = client;
    }

}
