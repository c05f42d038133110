/*
 * Performs one blocking HTTP request with HttpURLConnection and wraps the reply in a Response.
 * Settings are applied through the setters before execute. In order, execute opens and configures
 * the connection, turns params into a form or JSON body, adds auth headers, attaches stored
 * cookies, sets the method, writes the body and finally calls readResponse. The cookie store is
 * shared through DataRequestManager's CookieManager, so every instance with cookies enabled reads
 * and writes the same cookies.
 */
package com.altevel.common_plugin.polsatsport.network.dataloader;

import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.altevel.common_plugin.polsatsport.network.manager.DataRequestManager;
import com.altevel.common_plugin.polsatsport.utils.AppUtils;
import com.altevel.common_plugin.polsatsport.utils.RequestSigner;
import com.altevel.common_plugin.polsatsport.utils.UserAgentUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceConnection {
   public BodyFormat format;
   public AuthType authType;
   public String username;
   public String password;
   public boolean cookiesEnabled;
   public boolean useCache;
   public long maxStale;

   public ServiceConnection(BodyFormat format) {
      // The default format is replaced at once by the argument. A null argument leaves format
      // null, and openConnection then sends the JSON content type.
      this.format = BodyFormat.FORM_DATA;
      this.authType = AuthType.NONE;
      this.format = format;
   }

   public final HttpURLConnection openConnection(String urlString) {
      HttpURLConnection urlConnection = null;
      Log.d(ServiceConnection.class.getName(), "getDefaultHttpURLConnection: " + urlString);

      // A null URL falls back to a fixed address so that the URL constructor always receives a
      // string.
      String message = urlString == null ? "http://jsonapp.mediaportal.example/article/404" : urlString;

      try {
         Log.e("serverPage", urlString + "-123");
         URL url = new URL(message);
         urlConnection = (HttpURLConnection) url.openConnection();
         if (urlConnection instanceof HttpsURLConnection) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            SSLContext sc = SSLContext.getInstance("TLS");
            // Platform default trust managers validate the server certificate.
            sc.init(null, null, null);
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
            // The default factory is process-wide, so every HttpsURLConnection created afterwards
            // uses it, not only this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            httpsUrlConnection.setSSLSocketFactory(sc.getSocketFactory());
         }

         // For CONFIG auth, this Content-Type is later replaced by setConfigHeaders.
         if (this.format == BodyFormat.FORM_DATA) {
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         } else {
            urlConnection.setRequestProperty("Content-Type", "application/json");
         }

         urlConnection.setRequestProperty("Accept", "application/json");
         urlConnection.setRequestProperty("User-Agent", UserAgentUtils.getUserAgent());
         // Both connecting and each read wait up to 20000 ms, which is 20 seconds.
         urlConnection.setReadTimeout(20000);
         urlConnection.setConnectTimeout(20000);
         // With useCache true and maxStale 0, the header sent is "max-stale=0".
         if (this.useCache) {
            urlConnection.addRequestProperty("Cache-Control", "max-stale=" + this.maxStale);
         }

         return urlConnection;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public final String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
      boolean isFirst;
      // The form branch iterates params without a null check; execute only calls this with a
      // non-empty map. For example, {q="a b"} becomes "q=a+b", and entries are joined with & in
      // the map's iteration order.
      if (this.format == BodyFormat.FORM_DATA) {
         StringBuilder sb = new StringBuilder();
         isFirst = true;

         for (Map.Entry<String, String> param : params.entrySet()) {
            if (isFirst) {
               isFirst = false;
            } else {
               sb.append("&");
            }

            sb.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(param.getValue(), "UTF-8"));
         }

         Log.d("ServiceConnection", "getQuery: " + sb.toString());
         return sb.toString();
      } else {
         // Every value is stored as a string, so {id=5} becomes {"id":"5"}.
         JSONObject jsonBody = new JSONObject();
         if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
               try {
                  jsonBody.put(param.getKey(), param.getValue());
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }
         }

         Log.d("ServiceConnection", "getQuery: " + jsonBody.toString());
         return jsonBody.toString();
      }
   }

   public final void attachCookies(HttpURLConnection conn) {
      CookieManager cookieManager = DataRequestManager.getInstance().getCookieManager();

      try {
         URI uri = conn.getURL().toURI();
         // TextUtils.join uses each HttpCookie's toString, giving "a=1;b=2". No header is added
         // when the store holds nothing for this URI.
         if (cookieManager.getCookieStore().get(uri).size() > 0) {
            conn.setRequestProperty("Cookie", TextUtils.join(";", cookieManager.getCookieStore().get(uri)));
         }
      } catch (URISyntaxException e) {
         e.printStackTrace();
      }

   }

   public final Response readResponse(HttpURLConnection conn) {
      Response response = new Response();

      try {
         // Reading the header fields makes the connection send the request, so cookies are stored
         // before the status code is checked.
         if (this.cookiesEnabled) {
            this.storeCookies(conn);
         }

         int responseCode = conn.getResponseCode();

         String line;
         InputStream stream;
         // Only codes below 202, such as 200 or 201, count as success. A 202, any redirect that is
         // not followed and every error read the error stream.
         if (responseCode >= 202) {
            response.setSuccess(false);
            response.setStatusCode(responseCode);
            stream = conn.getErrorStream();
         } else {
            response.setSuccess(true);
            response.setStatusCode(responseCode);
            stream = conn.getInputStream();
         }

         StringBuilder sb = new StringBuilder();
         // getErrorStream can return null when there is no error body; InputStreamReader then
         // throws the NullPointerException caught below, and the result is a failure.
         BufferedReader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

         // readLine strips line terminators, so a body of "a\nb" is stored as "ab".
         while ((line = in.readLine()) != null) {
            sb.append(line);
         }

         in.close();
         response.setText(sb.toString());
         return response;
      } catch (IOException e) {
         e.printStackTrace();
      } catch (NullPointerException e) {
         e.printStackTrace();
      }

      // Because setText is the last step in the try block, a failed read leaves text null.
      response.setSuccess(false);
      return response;
   }

   public Response execute(String urlString, HttpMethod method, Map<String, String> params, String postBody) throws IOException {
      // This permits network work on whatever thread calls execute; DataLoader calls it from its
      // background task.
      StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).permitAll().build());
      HttpURLConnection conn = this.openConnection(urlString);
      if (conn == null) {
         return Response.createResult(false, null);
      } else {
         // Non-empty params take precedence over postBody: params {a=1} with body "x" sends "a=1".
         String query = postBody;
         if (params != null && !params.isEmpty()) {
            query = this.buildQuery(params);
         }

         // Auth must see the final query, because CONFIG signs it and derives Content-Length from
         // it, and all headers must be set before the connection is opened by writing or reading.
         this.applyAuth(conn, query);
         if (this.cookiesEnabled) {
            this.attachCookies(conn);
         }

         if (conn == null) {
            return null;
         } else {
            if (method == HttpMethod.POST) {
               conn.setRequestMethod("POST");
            } else if (method == HttpMethod.PUT) {
               conn.setRequestMethod("PUT");
            } else if (method == HttpMethod.GET) {
               conn.setRequestMethod("GET");
            } else if (method == HttpMethod.DELETE) {
               conn.setRequestMethod("DELETE");
            } else {
               // Only a null method reaches this branch, since the four enum values are all
               // handled above.
               throw new IllegalArgumentException("Illegal getOrDelete");
            }

            // A body is written only when AppUtils.isBlank rejects the query; the empty body of a
            // plain DataLoader GET writes nothing.
            if (!AppUtils.isBlank(query)) {
               try {
                  OutputStream os = conn.getOutputStream();
                  BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                  writer.write(query);
                  writer.flush();
                  writer.close();
                  os.close();
               } catch (UnknownHostException e) {
                  e.printStackTrace();
               }
            }

            return this.readResponse(conn);
         }
      }
   }

   public final void storeCookies(HttpURLConnection conn) {
      CookieManager cookieManager = DataRequestManager.getInstance().getCookieManager();
      List<String> cookiesHeader = conn.getHeaderFields().get("Set-Cookie");
      if (cookiesHeader != null) {
         try {
            for (String cookie : cookiesHeader) {
               // Only the first cookie parsed from each Set-Cookie value is stored. A
               // URISyntaxException stops processing of the remaining headers.
               cookieManager.getCookieStore().add(conn.getURL().toURI(), HttpCookie.parse(cookie).get(0));
            }
         } catch (URISyntaxException e) {
            e.printStackTrace();
         }
      }

   }

   public final void setBasicAuth(HttpURLConnection conn, String username, String password) {
      try {
         String userpass = username + ":" + password;
         // NO_WRAP keeps the value on one header line; for example, "u:p" is sent as "Basic dTpw".
         conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(userpass.getBytes("UTF-8"), Base64.NO_WRAP));
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }

   }

   public void setMaxStale(long maxStale) {
      this.maxStale = maxStale;
   }

   public void setUseCache(boolean useCache) {
      this.useCache = useCache;
   }

   public void setCookiesEnabled(boolean isCookiesEnabled) {
      this.cookiesEnabled = isCookiesEnabled;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   /**
    * This overrides the Accept, Content-Type and User-Agent values set in openConnection.
    * contentLength is the body's UTF-8 byte count.
    */
   public final void setConfigHeaders(HttpURLConnection con, String authorizationHeader, int contentLength) {
      con.setRequestProperty("Accept", "application/json");
      con.setRequestProperty("Accept-Encoding", "UTF-8");
      // The length value comes from applyAuth, which counts UTF-8 bytes rather than characters.
      con.setRequestProperty("Content-Length", String.valueOf(contentLength));
      con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
      con.setRequestProperty("Authorization", String.format("POLSAT_NEWS_V1 %s", new Object[]{authorizationHeader}));
      con.setRequestProperty("User-Agent", "MediaPortal");
   }

   public void setAuthType(AuthType authType) {
      this.authType = authType;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   /**
    * Chooses headers by authType. CONFIG signs the body, BASE_HTTP adds Basic credentials, and
    * NONE and PRIVATE add nothing.
    */
   public final void applyAuth(HttpURLConnection conn, String body) {
      try {
         if (this.authType == AuthType.CONFIG) {
            try {
               // The byte count can differ from the string length: "é" is one character but 2
               // bytes.
               int length = body.getBytes("UTF-8").length;
               // The signature covers a base built from both the body and its byte length, and it
               // is then sent as the Authorization value.
               String signatureBase = AppUtils.buildSignatureBase(body, length);
               String signature = RequestSigner.signRequest(signatureBase);
               this.setConfigHeaders(conn, signature, length);
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
         } else if (this.authType == AuthType.PRIVATE) {
            // Private requests carry no authorization header.
         } else if (this.authType == AuthType.BASE_HTTP) {
            this.setBasicAuth(conn, this.username, this.password);
         }

      } catch (Exception e) {
      }
   }

   /**
    * Selects how applyAuth authenticates a request; DataLoader's useBaseHttp picks BASE_HTTP.
    */
   public enum AuthType {
      NONE,
      CONFIG,
      PRIVATE,
      BASE_HTTP;
   }

   /**
    * Selects both the Content-Type and how buildQuery turns params into a body.
    */
   public enum BodyFormat {
      FORM_DATA,
      BODY;
   }

   public enum HttpMethod {
      GET,
      POST,
      PUT,
      DELETE;
   }
}
