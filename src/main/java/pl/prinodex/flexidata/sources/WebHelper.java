/*
 * Static web helpers that share one CookieJar and an optional user agent. The default jar bridges
 * OkHttp cookies to the Android WebView CookieManager, so both see the same cookies. openInBrowser
 * hands a valid URL to an ACTION_VIEW activity, and prefetch fires a background GET through OkHttp
 * with the shared jar and user agent. setCookieJar swaps the jar for later prefetch calls, and
 * prefetch recreates it when it is null.
 */
package pl.prinodex.flexidata.sources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WebHelper {
    public static String userAgent;

    public static final String TAG = "g";

    public static CookieJar cookieJar = createWebCookieJar();

    /**
     * Replaces the shared jar and returns it; clients built by later prefetch calls use the new
     * jar.
     */
    public static CookieJar setCookieJar(CookieJar cookieJar) {
        WebHelper.cookieJar = cookieJar;
        return WebHelper.cookieJar;
    }

    public static CookieJar getCookieJar() {
        return cookieJar;
    }

    public static CookieJar createCookieJar() {
        return createWebCookieJar();
    }

    /**
     * userAgent is null unless assigned directly, and while it is null prefetch adds no User-Agent
     * header.
     */
    public static String getUserAgent() {
        return userAgent;
    }

    /*
     * use android.webkit.CookieManager
     */

    public static CookieJar createWebCookieJar()
    {
        return new CookieJar() {

            @Override
            public List<Cookie> loadForRequest(HttpUrl url)
            {
                List<Cookie> cookies = new ArrayList<Cookie>();
                try
                {
                    CookieManager manager = CookieManager.getInstance();
                    // getCookie returns every cookie for the URL as one string; splitting on
                    // commas and semicolons turns a=1; b=2 into a=1 and b=2, and each part is
                    // parsed against the request URL.
                    if(manager.getCookie(url.toString()) != null)
                    {
                        String[] COOKIES = manager.getCookie(url.toString()).split("[,;]");

                        for (int i = 0; i < COOKIES.length; i++)
                            cookies.add(Cookie.parse(url, COOKIES[i].trim()));

                    }
                    return cookies;
                }
                catch(Exception e)
                {
                    // Any failure is printed, and the cookies parsed so far are still returned.
                    e.printStackTrace();
                }
                return cookies;
            }

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
            {
                try {
                    CookieManager manager = CookieManager.getInstance();

                    // Each cookie is written back in its Set-Cookie text form; an exception is
                    // printed and skips the remaining cookies.
                    for (Cookie cookie : cookies) {
                        manager.setCookie(url.toString(), cookie.toString());
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    public static void openInBrowser(String linkUrl, Context context){
        // Null, empty or invalid URLs do nothing, and any Throwable from starting the activity,
        // such as no app able to handle the URL, is printed.
        if(linkUrl != null && !linkUrl.isEmpty()) {

            try {
                if (URLUtil.isValidUrl(linkUrl)) {
                    Uri url = Uri.parse(linkUrl);
                    context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, url));
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void prefetch(final String url) {
        // Invalid URLs, null included, are logged and skipped before any thread is created.
        if (!URLUtil.isValidUrl(url)) {
            Log.i(TAG, "not valid url: " + url);
            return;
        }
        Log.i(TAG, " " + url);

        // Each call starts a new thread, so the blocking execute stays off the caller's thread; a
        // fresh OkHttpClient is built every time.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getCookieJar() == null) {
                        setCookieJar(createCookieJar());
                    }

                    OkHttpClient client = new OkHttpClient.Builder()
                            .cookieJar(getCookieJar())
                            .build();

                    Request.Builder req = new Request.Builder().url(url);
                    if (getUserAgent() != null) {
                        req.addHeader("User-Agent", getUserAgent());
                    }

                    // The response is not read, and failures are only printed.
                    client.newCall(req.build()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }
}
