package pl.prinodex.gmapi;

import java.util.HashMap;
import java.util.Map;

public class GmApiRequest {

    /**
     * One shared instance; setClient on it affects every caller of getDefault.
     */
    private static final GmApiRequest DEFAULT = new GmApiRequest();

    /**
     * Starts at 1 and has no setter here.
     */
    private int id = 1;
    private String methodName;
    private boolean notification = false;
    private Map<String, Object> params;
    private com.thetransactioncompany.jsonrpc2.client.ConnectionConfigurator client;
    private Map<String,String> headers = new HashMap<>();

    public static GmApiRequest getDefault() {
        return DEFAULT;
    }

    public String getHeader(String header){
        // Null both for an absent header and for one mapped to null.
        if(headers.containsKey(header)){
            return headers.get(header);
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getMethodName() {
        // Never null; an unset name gives "".
        return methodName != null ? methodName : "";
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public boolean isNotification() {
        return notification;
    }

    public com.thetransactioncompany.jsonrpc2.client.ConnectionConfigurator getClient() {
        return client;
    }

    public void setClient(com.thetransactioncompany.jsonrpc2.client.ConnectionConfigurator client) {
        this.client = client;
    }

}
