/*
 * Sends tracking hits as HTTP GET requests, one at a time, each on its own thread. enqueue appends
 * a thread to pendingRequests and starts it only when the queue was empty. When a thread finishes
 * it calls startNextRequest with a nonzero code, which drops the head and starts the next thread,
 * so the head of the list is the hit in flight. initHttpClient must run before a queued thread
 * executes, or that hit is skipped with code -1. The client's cookie jar keeps cookies in the same
 * CookieManager store that WebView uses.
 */
package pl.prinodex.gemiusprismclient;

import android.util.Log;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HitSender {
	
	private OkHttpClient httpClient = null;
	private String tag = "GemiusPrismHitSender";
	/**
	 * The head is the running thread and the rest wait unstarted. Every method that touches the
	 * list is synchronized on this object.
	 */
	private LinkedList<Thread> pendingRequests;

	/**
	 * Bridges OkHttp cookies to CookieManager. Errors in either direction are printed and
	 * swallowed, so a failure only means cookies are not saved or not sent.
	 */
	private CookieJar cookieJar = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                for ( Cookie cookie : cookies){
                    // Each cookie is written under the full request URL, using OkHttp's Set-Cookie
                    // style string form.
                    cookieManager.setCookie(url.toString(), cookie.toString());
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                if (cookieManager.getCookie(url.toString()) != null) {
                    // CookieManager returns "a=1; b=2"; each piece is split on ';' and parsed
                    // separately against the request URL. A value may hold a ','.
                    String[] cookiesArr = cookieManager.getCookie(url.toString()).split(";");
                    for (int i=0; i< cookiesArr.length; i++){
                        cookies.add(Cookie.parse(url, cookiesArr[i].trim()));
                    }
                }

            } catch (Exception ex){
                ex.printStackTrace();
            }
            // If an error happens partway through, the cookies parsed so far are still returned.
            return cookies;
        }
    };

	private boolean debug;
	
	public HitSender(){
		// The flag is copied once, so later changes to PlaybackTracker.debug do not affect this
		// sender.
		debug = PlaybackTracker.debug; 
		pendingRequests = new LinkedList<>();
	}

	public synchronized void enqueue(String urlString, final String userAgent){
		if(debug)
			Log.d(tag, "SEND URL: "+urlString);
		Thread t = createRequestThread(urlString, userAgent);
		pendingRequests.add(t);
		// Size 1 means nothing was running, so this new thread is started. Otherwise it waits for
		// the running thread to call startNextRequest. Code 0 keeps it at the head instead of
		// removing it.
		if(pendingRequests.size() == 1){
			startNextRequest(0);
		}
	}

	/**
	 * Builds, but does not start, a thread that sends the hit and retries it. Each exit through
	 * return or the end of run passes a nonzero code to startNextRequest so the queue advances: 1
	 * on HTTP 200, 2 when retries stop, -1 with no client, and -4 to -6 when interrupted.
	 */
	private synchronized Thread createRequestThread(final String urlString, final String userAgent){
		return new Thread( new Runnable() {

			public void run() {
				int code = 0;
				if(httpClient != null) {
					int hits = 0;
					Request.Builder builder;

                    Response response = null;
					long startTime = System.nanoTime();
					while (true) {
						if (hits > 0) {
							if (debug)
								Log.i(tag, "HTTP request retry(" + hits + "), last resp code:" + code + ", URL: " + urlString);
						}
						try {
							// "Connection: close" asks the server to drop the connection after
							// this response.
							builder = new Request.Builder().url(urlString).addHeader("Connection", "close");
                            if (userAgent != null) {
                                builder = builder.addHeader("User-Agent", userAgent);
                            }

							// execute blocks this worker thread. Connect and read each time out
							// after 15 s, as set in initHttpClient.
							response = httpClient.newCall(builder.build()).execute();
							code = response.code();
							
							if (code == HttpURLConnection.HTTP_OK){
								if (debug)
									Log.d(tag, "HTTP RESPONSE CODE OK");
								// The next queued hit starts before this thread returns. The
								// return still runs the finally block, which closes the response.
								startNextRequest(1);
								return;
							}
							// Only server errors other than 522 and 504 wait 5 s before the next
							// try; 522 and 504 are retried at once.
							if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR && code != 522 && code != HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
								Thread.sleep(5000);
							}

						} catch (IOException e) {
							if (debug)
								Log.e(tag, "IO exception: " + e);
							// A failed connection waits 1 s only while under 14 s have elapsed and
							// fewer than 4 tries have been made. Otherwise it goes straight to the
							// exit check below.
							if ((System.nanoTime() - startTime) / 1000000000 < 14 && hits < 4){
								try {
									Thread.sleep(1000);
								}catch(InterruptedException e1){
									if (debug)
										Log.w(tag, "Interrupted exception: " + e1);
									startNextRequest(-4);
									return;
								}
							}
						} catch (InterruptedException e){
							if (debug)
								Log.w(tag, "Interrupted exception: " + e);
							startNextRequest(-5);
							return;
						}
						catch (OutOfMemoryError e){
							if (debug)
								Log.w(tag, "Out of memory error  " + e);
							try {
								Thread.sleep(1000);
							}catch(InterruptedException e1){
								startNextRequest(-6);
								return;
							}
						}
						finally {
							if (response != null) {
								response.close();
							}
						}
						// A 503 sleeps 5 s and is retried. A 404 ends the loop after one try with
						// code 2. An IOException on the first try leaves code 0, so it is retried.
						// There are at most 5 tries, and no new try begins once 15 s have passed.
						hits++;
						// retry only on timeouts, server errors and failed connections
						if(hits >= 5 || (System.nanoTime() - startTime) / 1000000000 >= 15 || !(code == HttpURLConnection.HTTP_CLIENT_TIMEOUT || code == 419 || code >= HttpURLConnection.HTTP_INTERNAL_ERROR || code == 0))
							break;
					}
					// Reached only when retries stop without a 200. Code 2 makes startNextRequest
					// drop this hit.
					code = 2;

				}else{
					if(debug)
						Log.e(tag, "Http Client null! Hit not sended");
					code = -1;	
				}
				startNextRequest(code);
			}
		});
	}

	public void initHttpClient(){
		if(httpClient == null) {
			// Built only once, and only cleartext connection specs are allowed, so https URLs
			// cannot be sent.
			httpClient = new OkHttpClient.Builder()
					.connectTimeout(15000, TimeUnit.MILLISECONDS)
					.readTimeout(15000, TimeUnit.MILLISECONDS)
					.connectionSpecs(Collections.singletonList(ConnectionSpec.CLEARTEXT))
					.cookieJar(cookieJar)
					.build();
			if (httpClient == null) {
				if (debug)
					Log.e(tag, "HttpClient set to null!");
			}
		}
	}

	/**
	 * Code 0 only starts the head; any other code first removes the finished head. Any error, such
	 * as starting a thread that was already started, is caught and only logged.
	 */
	public synchronized void startNextRequest(int code) {
		try {
			if (code != 0 && !pendingRequests.isEmpty()) {
				pendingRequests.removeFirst();
			}
			if (!pendingRequests.isEmpty()) {
				if (debug) Log.d(tag, "Start request http thread with code" + code);
				Thread t = pendingRequests.getFirst();
				t.start();
			}
		} catch (Throwable exc) {
			if (debug) Log.e(tag, "Error in starting gemius prism http request thread! Code " + code);
		}
	}
}
