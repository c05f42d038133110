/*
 * Runs one HTTP request on a background AsyncTask and reports the outcome to a DataLoaderListener.
 * The caller sets the public fields or setters (url, listener, responseType, cache and auth
 * options) and then calls execute. The inner RequestTask calls onStart on the calling thread and
 * then, in the background, copies those settings into a new ServiceConnection and performs the
 * request. If responseType is set, it parses the JSON reply with Gson into the Response's data.
 * Back on the main thread, it calls onSuccess or onFailure.
 */
package com.altevel.common_plugin.polsatsport.network.dataloader;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.altevel.common_plugin.polsatsport.network.dataloader.ServiceConnection.AuthType;
import com.altevel.common_plugin.polsatsport.network.dataloader.ServiceConnection.BodyFormat;
import com.altevel.common_plugin.polsatsport.network.dataloader.ServiceConnection.HttpMethod;
import com.altevel.common_plugin.polsatsport.utils.CalendarUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DataLoader {
   public Context context;
   public DataLoaderListener listener;
   public String tag;
   public HttpMethod method;
   public Type responseType;
   public String url;
   public DataLoader.RequestTask task;
   public AuthType authType;
   public boolean cookiesEnabled;
   /**
    * Milliseconds since the epoch, taken once in the constructor; the UTC calendar does not change
    * the epoch value.
    */
   public long creationTime;
   /**
    * FORM_DATA makes ServiceConnection send an application/x-www-form-urlencoded body; BODY sends
    * a JSON object.
    */
   public BodyFormat requestFormat = BodyFormat.FORM_DATA;
   public String username;
   public String password;
   public boolean useCache;
   /**
    * Seconds placed in the Cache-Control max-stale directive; ServiceConnection only sends it when
    * useCache is true.
    */
   public long maxStale;

   public DataLoader(Context context) {
      this.useCache = false;
      this.maxStale = 0L;
      this.context = context;
      this.creationTime = CalendarUtils.getUtcCalendar().getTimeInMillis();
      new Handler();
   }

   public void execute() {
      // Every call overwrites method with GET, so any value assigned to the field beforehand is
      // not used.
      this.method = HttpMethod.GET;
      this.task = new DataLoader.RequestTask(this);
      // On API 11+, the shared thread pool lets several loaders run at once instead of queueing on
      // the default serial executor.
      if (Build.VERSION.SDK_INT >= 11) {
         // No arguments are passed, so doInBackground sees an empty array: body stays "" and
         // buildParams returns null.
         this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
      } else {
         this.task.execute(new String[0]);
      }

   }

   public DataLoaderListener getListener() {
      return this.listener;
   }

   public String getTag() {
      return this.tag;
   }

   public HttpMethod getMethod() {
      return this.method;
   }

   public String getUrl() {
      return this.url;
   }

   public long getCreationTime() {
      return this.creationTime;
   }

   /**
    * The credentials come from the public username and password fields, which doInBackground
    * copies only for this auth type.
    */
   public void useBaseHttp() {
      this.authType = AuthType.BASE_HTTP;
   }

   public void setListener(DataLoaderListener listener) {
      this.listener = listener;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   public void setUseCache(boolean useCache) {
      this.useCache = useCache;
   }

   public void setResponseType(Type responseType) {
      this.responseType = responseType;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   /**
    * This is a non-static inner class, so it reads the outer loader's settings through
    * DataLoader.this while the task runs; loader refers to the same instance passed in by execute.
    */
   public class RequestTask extends AsyncTask<String, String, Response> {
      public DataLoader loader;

      public RequestTask(DataLoader loader) {
         this.loader = loader;
      }

      @Override
      public Response doInBackground(String... params) {
         // This default failure result is what the task returns when connection.execute throws an
         // IOException.
         Response ret = Response.createResult(false, null);
         ServiceConnection connection = new ServiceConnection(DataLoader.this.requestFormat);
         connection.setAuthType(DataLoader.this.authType);
         connection.setCookiesEnabled(DataLoader.this.cookiesEnabled);
         if (DataLoader.this.authType == AuthType.BASE_HTTP) {
            connection.setUsername(DataLoader.this.username);
            connection.setPassword(DataLoader.this.password);
         }

         connection.setUseCache(DataLoader.this.useCache);
         connection.setMaxStale(DataLoader.this.maxStale);

         try {
            String body = "";
            Map<String, String> requestParams = null;
            // A single argument is the raw body, otherwise the arguments are key/value pairs.
            if (params.length == 1) {
               body = params[0];
            } else {
               requestParams = this.buildParams(params);
            }

            ret = connection.execute(this.loader.getUrl(), this.loader.getMethod(), requestParams, body);
         } catch (IOException e) {
            e.printStackTrace();
         }

         // Parsing happens only after a successful reply. If the JSON is malformed, data stays
         // null but the response still counts as a success.
         if (DataLoader.this.responseType != null && ret != null && ret.isSuccess()) {
            Gson gson = new Gson();

            try {
               ret.setData(gson.fromJson(ret.getText(), DataLoader.this.responseType));
            } catch (JsonSyntaxException e) {
               e.printStackTrace();
            }
         }

         // After a successful request that carries no single raw body, the installed
         // HttpResponseCache is flushed so that its buffered entries are written to storage.
         if (params.length != 1 && ret != null && ret.isSuccess()) {
            HttpResponseCache cache = HttpResponseCache.getInstalled();
            if (cache != null) {
               cache.flush();
            }
         }

         Log.d("DataLoader", "url = " + DataLoader.this.url + ", reponse = " + ret.getText());
         return ret;
      }

      // Pairs up alternating key and value arguments.
      public Map<String, String> buildParams(String... params) {
         // An empty or null argument array yields null rather than an empty map, which leads
         // execute to use the raw body instead.
         if (params != null && params.length > 0) {
            Map<String, String> requestParams = new HashMap<>();
            String key = "";

            // Even indexes are keys and odd indexes are values. For example, ("a","1","b") gives
            // {a=1}, because the trailing key never gets a value.
            for (int i = 0; i < params.length; ++i) {
               if (i % 2 == 1) {
                  requestParams.put(key, params[i]);
               } else {
                  key = params[i];
               }
            }

            return requestParams;
         } else {
            return null;
         }
      }

      @Override
      public void onPostExecute(Response response) {
         super.onPostExecute(response);
         // No callback fires when there is no listener or when the context has been nulled, so the
         // result is silently dropped.
         if (this.loader.getListener() != null && DataLoader.this.context != null) {
            if (response.isSuccess()) {
               if (this.loader.getListener() != null) {
                  this.loader.getListener().onSuccess(this.loader, response);
               }
            } else if (this.loader.getListener() != null) {
               this.loader.getListener().onFailure(this.loader, response);
            }

         }
      }

      @Override
      public void onPreExecute() {
         super.onPreExecute();
         if (this.loader.getListener() != null) {
            this.loader.getListener().onStart(this.loader);
         }

      }
   }
}
