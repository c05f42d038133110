/*
 * Builds advert request URLs, fetches them in parallel and returns the parsed adverts grouped by
 * kind. loadAdverts makes one FetchTask per AdvertRequest and hands them to startFetching. Each
 * task downloads its URL over OkHttp with the shared cookieJar, parses the XML body with
 * AdvertParser and stamps every item with its request's type. A background thread waits for the
 * tasks, sorts the items into video, overlay and swirly, and calls the callback from that thread.
 */
package pl.prinodex.flexidataadapter.media.adverts;

import android.util.Log;
import android.webkit.CookieManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import pl.prinodex.flexidataadapter.media.MediaDescriptor;
import pl.prinodex.flexidataadapter.media.MediaItem;
import pl.prinodex.flexidataadapter.media.parsers.AdvertParser;

public class AdvertFetcher {

    /**
     * Returns null when descr is null; params must be non-null, with a screen size array of at
     * least two entries. Example: base "B", type string "T", ids [a, b], screen 1080x1920, offset
     * 30 and plb offset 0 give
     * "BT/key=a,b/aocodetype=1/fmajor=0/fminor=0/screenx=1080/screeny=1920/time=30/plb_offset=0".
     * After that comes one "/k=v" segment for each toAdvertMap entry, in the map's own iteration
     * order.
     */
    public static String buildAdvertUrl(int offset, MediaDescriptor.AdvertConfig descr, MediaDescriptor.AdvertConfig.AdvertType type, RequestParams params) {

        if (descr == null) {
            return null;
        }

        String advertTypeString = descr.getUrlByType(type);
        ArrayList<String> advertIdsArrayList = new ArrayList<String>(descr.advertIds);
        StringBuilder ids = new StringBuilder();
        // Commas go only between ids and never after the last one, so an empty id set gives "key="
        // followed by nothing.
        for (int i = 0; i < advertIdsArrayList.size(); i++) {
            ids.append(advertIdsArrayList.get(i));
            if (i < advertIdsArrayList.size() - 1) {
                ids.append(",");
            }
        }
        String advertIds = ids.toString();

        StringBuilder advertBuilded = new StringBuilder();
        advertBuilded.append(descr.defaultAdvert);
        advertBuilded.append(advertTypeString);

        int screenX = params.getScreenSize()[0];
        int screenY = params.getScreenSize()[1];


        advertBuilded.append("/key=");
        advertBuilded.append(advertIds);

        // aocodetype
        advertBuilded.append("/aocodetype=1");

        // fmajor
        advertBuilded.append("/fmajor=0");
        // fminor
        advertBuilded.append("/fminor=0");

        advertBuilded.append("/screenx=").append(screenX);
        advertBuilded.append("/screeny=").append(screenY);
        // time
        advertBuilded.append("/time=").append(offset);
        // plbOffset
        advertBuilded.append("/plb_offset=").append(params.getPlbOffset());

        Map<String, String> advCodes = descr.toAdvertMap();
        if (advCodes != null && advCodes.size() > 0) {
            for (String key : advCodes.keySet()) {
                advertBuilded.append("/").append(key).append("=").append(advCodes.get(key));
            }
        }


        // Only spaces are encoded, as "%20". Every other character in the base, ids and map values
        // is left as it is.
        return advertBuilded.toString().replaceAll(" ", "%20");
    }

    /**
     * FetchTask is an inner class, so it uses the enclosing fetcher's cookieJar and
     * onResponseBody. Its adverts list starts empty and is replaced only by a non-null parsed
     * list.
     */
    public class FetchTask implements Runnable {
        public List<MediaItem> adverts;
        public String responseBody;
        public String useragent;
        public AdvertRequest request;
        public MediaDescriptor.AdvertConfig.AdvertType source;

        public FetchTask(AdvertRequest req, MediaDescriptor.AdvertConfig.AdvertType sourceType, RequestParams params) {
            this.adverts = new ArrayList<>();
            this.request = req;
            this.source = sourceType;
            this.useragent = params.getUserAgent();
        }

        public List<MediaItem> getAdverts() {
            return adverts;
        }

        @Override
        public void run() {

            try {
                final OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .cookieJar(cookieJar)
                        .build();

                final Request.Builder request = new Request.Builder().url(this.request.getUrl());
                if (useragent != null) {
                    request.addHeader("User-Agent", useragent);
                }

                // The call blocks this worker thread. An IOException here or while reading the
                // body goes to the catch and leaves adverts empty.
                Response response = client.newCall(request.build()).execute();

                Log.i(AdvertFetcher.class.getSimpleName(), source + " => " + this.request.getUrl());

                final ResponseBody body = response.body();
                if (body != null) {

                    try {
                        responseBody = body.string();
                        onResponseBody(responseBody);
                    } finally {
                        body.close();
                    }

                    AdvertParser parser = new AdvertParser();
                    parser.parse(responseBody);

                    if (parser.getAdverts() != null) {
                        this.adverts = new ArrayList<>(parser.getAdverts());
                    }

                    // mark advert type from source
                    for (MediaItem item : adverts) {
                        // The type comes from the request, not from the XML element the item was
                        // parsed from, so the grouping in startFetching follows the request.
                        item.advertType = source;
                    }
                }


            } catch (IOException e) {

                e.printStackTrace();
            }
        }

    }
    /**
     * Returns at once. The results arrive later through callback, on a background thread.
     */
    public void loadAdverts(List<AdvertRequest> requests, RequestParams params, final AdvertsCallback callback) {

        FetchTask[] tasks = new FetchTask[requests.size()];
        for (int i = 0; i < requests.size(); i++) {
            tasks[i] = new FetchTask(requests.get(i), requests.get(i).getSource(), params);
        }

        startFetching(tasks, callback);
    }


    /**
     * Runs on a new thread so the caller is not blocked. The cached pool starts a thread per task,
     * so all requests run at the same time.
     */
    public final void startFetching(final FetchTask[] tasks, final AdvertsCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ExecutorService executor = Executors.newCachedThreadPool();

                try {
                    for (FetchTask task : tasks) {
                        executor.execute(task);
                    }
                    // shutdown lets the submitted tasks finish but accepts no new ones.
                    // awaitTermination then waits at most 10 seconds, and an interrupt is only
                    // logged, so grouping runs in both cases.
                    executor.shutdown();
                    executor.awaitTermination(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                List<MediaItem> videoAdverts = new ArrayList<>();
                List<MediaItem> overlayAdverts = new ArrayList<>();
                MediaItem swirlyAdvert = null;
                for (FetchTask task : tasks) {

                    if (task.getAdverts() == null) continue;

                    for (final MediaItem item : task.getAdverts()) {

                        if (item == null) {
                            continue;
                        }

                        // Types other than VIDEO, OVERLAY and SWIRLY are dropped. Each SWIRLY
                        // match overwrites the previous one, so the last in task order, then item
                        // order, wins, and the value stays null if there is none.
                        switch (item.advertType) {
                            case VIDEO:
                                videoAdverts.add(item);
                                break;
                            case OVERLAY:
                                overlayAdverts.add(item);
                                break;
                            case SWIRLY:
                                swirlyAdvert = item;
                                break;
                        }


                    }
                }

                callback.onAdvertsLoaded(videoAdverts, overlayAdverts, swirlyAdvert);
            }
        }).start();
    }

    /**
     * Called on the task's worker thread with each raw body before it is parsed. It is empty here,
     * and a subclass can override it.
     */
    public void onResponseBody(String str) {
    }

    /*
    Cookie handling
     */
    public CookieJar cookieJar = new CookieJar() {
        // Bridges OkHttp to Android's WebView CookieManager so both use one cookie store. Each
        // response cookie is stored under the full request URL in header form, and an error is
        // logged and the remaining cookies are skipped.
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

            try {
                CookieManager cookieManager = CookieManager.getInstance();
                for (Cookie cookie : cookies) {
                    cookieManager.setCookie(url.toString(), cookie.toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                String[] splitCookie;
                if (cookieManager.getCookie(url.toString()) != null) {
                    // The stored string is split on ';' or ',', and each piece is trimmed and
                    // parsed against the URL. For example, "a=1; b=2" gives cookies a=1 and b=2.
                    // On an exception, the cookies gathered so far are returned.
                    splitCookie = cookieManager.getCookie(url.toString()).split("[,;]");
                    for (int i = 0; i < splitCookie.length; i++) {
                        cookies.add(Cookie.parse(url, splitCookie[i].trim()));
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return cookies;
        }
    };

    /*
    Request's params entity
     */
    public static class RequestParams {
        public String userAgent;
        /**
         * buildAdvertUrl reads this as [width, height]. The array is kept as given, not copied.
         */
        public int[] screenSize;
        public int plbOffset;

        public RequestParams(String userAgent, int[] screenSize, int plbOffset) {
            this.userAgent = userAgent;
            this.screenSize = screenSize;
            this.plbOffset = plbOffset;
        }

        public int[] getScreenSize() {
            return screenSize;
        }

        public int getPlbOffset() {
            return plbOffset;
        }

        public String getUserAgent() {
            return userAgent;
        }
    }

    /*
    Adverts callback
     */
    public interface AdvertsCallback {
        void onAdvertsLoaded(List<MediaItem> videoAdverts, List<MediaItem> overlayAdverts, MediaItem swirlyAdvert);
    }

}
