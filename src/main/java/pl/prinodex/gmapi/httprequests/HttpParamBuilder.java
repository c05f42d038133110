/*
 * Helpers for HTTP request parameters: one reads an input stream into a string, and the others
 * fill a QueryParams map. buildAuthParams adds only the arguments that are set. The token and
 * check builders start from its result and add their own keys.
 */
package pl.prinodex.gmapi.httprequests;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.prinodex.gmapi.utils.ParamsMap;

public class HttpParamBuilder {

    /**
     * Copies 4096-byte chunks until read returns 0 or less. On IOException or OutOfMemoryError it
     * returns what was read so far, and it closes the stream only after a complete read. Bytes are
     * decoded with the platform default charset.
     */
    public static String readStreamToString(InputStream stream){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int readLen;
        try {
            while ((readLen = stream.read(buf)) > 0) {
                bos.write(buf, 0, readLen);
            }
            stream.close();
        } catch (IOException|OutOfMemoryError e) {
            return bos.toString();
        }
        return bos.toString();
    }

    /**
     * Skips null strings and negative ints, so cpid 0 is sent but -1 is not. The passwd argument
     * is sent under the key passwdmd5.
     */
    public static ParamsMap buildAuthParams(String login, String passwd, String id, int cpid, String client_id, String cltype, int outformat, int download, String quality) {
        ParamsMap params = new QueryParams();
        if (login != null) params.putParam("login", login);
        if (passwd != null) params.putParam("passwdmd5", passwd);
        if (id != null) params.putParam("id", id);
        if (cpid >= 0) params.putParam("cpid", cpid);
        if (client_id != null) params.putParam("client_id", client_id);
        if (cltype != null) params.putParam("cltype", cltype);
        if (outformat >= 0) params.putParam("outformat", outformat);
        if (download >= 0) params.putParam("download", download);
        if (quality != null) params.putParam("quality", quality);
        return params;
    }

    public static ParamsMap buildTokenParams(String dtype, String id, int cpid, String client_id, int outformat, String token, String cltype, int download, String login, String passwd, String quality) {
        ParamsMap params = buildAuthParams(login, passwd, id, cpid, client_id, cltype, outformat, download, quality);
        if (dtype != null) params.putParam("dtype", dtype);
        if (token != null) params.putParam("token", token);
        return params;
    }

    public static ParamsMap buildCheckParams(String id, int cpid, String client_id, int outformat, String cltype, int download, String login, String passwd, int check_only, String keyid, byte[] object, String quality) {
        ParamsMap params = buildAuthParams(login, passwd, id, cpid, client_id, cltype, outformat, download, quality);
        // Unlike the int arguments of buildAuthParams, this one is added even when it is negative.
        params.putParam("check_only", check_only);
        if(keyid != null)  params.putParam("keyid", keyid);
        if(object != null)  params.putParam("object", object);
        return params;
    }
}
