/*
 * Runs a local HTTP proxy on the loopback interface that fetches HLS resources upstream, rewrites
 * playlists so every URI points back at the proxy, and streams segments through unchanged.
 * initialize binds the server socket and builds the upstream client; start then runs run() on its
 * own thread. run accepts one connection at a time, readRequest rebuilds the upstream URL from the
 * request path and addStartOffset adds a start time, and handleRequest fetches it with retries,
 * rewrites manifests through PlaylistParser and writes the reply. Timeline fields such as
 * anchorDate, pauseStartTime and timeOffset are shared: setPaused, resetTimeline and the tag
 * parsers write them, and addStartOffset reads them.
 */
package pl.prinodex.flexiplayercore.player;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectionReleaseTrigger;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Runnable whose run method is the accept loop; every field is public and is read and written both
 * on the proxy thread and by callers such as setPaused.
 */
public class HlsProxy implements Runnable {
    /**
     * Ephemeral port chosen by binding to port 0 in initialize; rewriteUrl embeds it in every URL
     * it writes back to the player.
     */
    public int port;

    public boolean getNeedReload() {
        return needReload;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    /**
     * Set when a playlist line carries an allowed BANDWIDTH value; the next manifest URL line is
     * then dropped and the flag cleared. The flag is not reset between playlists, so it can carry
     * over to the next parse.
     */
    public boolean needReload;
    /**
     * Last part of the first segment URL after a discontinuity, including its leading slash; a
     * later request whose URI contains it makes handleRequest reset the timeline.
     */
    public String discontinuityPath = null;
    /**
     * True from an EXT-X-DISCONTINUITY line until the next segment line has been seen.
     */
    public boolean afterDiscontinuity = false;
    public boolean running = true;
    public ServerSocket mServerSocket;
    public Thread mThread;

    /**
     * Group 1 is the hint name, such as COUNT or LOCATION; parseServerHints reads the value as the
     * text after ": ".
     */
    public final static Pattern highlightPattern = Pattern.compile("#X-IPLA-HIGHLIGHT-(\\S+): ");
    /**
     * Captures the start value up to the next ampersand or whitespace, so addStartOffset can
     * replace it in place.
     */
    public final static Pattern startParamPattern = Pattern.compile("start=([^&\\s]+)");
    /**
     * Captures the quoted URI attribute of a tag line, so rewriteUrl can rewrite just that part.
     */
    public final static Pattern uriAttributePattern = Pattern.compile("URI=\"([^\"]+)\"");
    public final static Pattern bandwidthPattern = Pattern.compile("BANDWIDTH=(\\d+)");
    /**
     * A variant whose BANDWIDTH equals a value in this set is removed from the rewritten playlist,
     * together with its URL line.
     */
    public final static Set<Integer> allowedBitrates = new HashSet<>(Arrays.asList(64000));

    /**
     * URI of the request being served, already in upstream form; it is the base for resolving
     * relative playlist lines and is passed along with parse errors.
     */
    public URI requestUri;
    /**
     * Milliseconds; setPaused subtracts each pause length, LIVE-START shifts are added, and
     * resetTimeline sets it back to zero. addStartOffset declares its own local of the same name,
     * in seconds, and does not read this field.
     */
    public long timeOffset = 0;
    public String mUserId;

    /**
     * Copied from the parser flags only after a manifest has been parsed in full.
     */
    public boolean liveEnded;
    public boolean endListReached;
    /**
     * A null anchorDate means live playback, in which case addStartOffset leaves URLs unchanged;
     * playbackStartDate holds the last start time that addStartOffset computed.
     */
    public Date anchorDate, liveStartDate, liveLastDate, timestamp, playbackStartDate;
    public Date seekableTime;
    /**
     * SystemClock.elapsedRealtime at the moment seekableTime was parsed.
     */
    public long seekableSetTime;
    /**
     * elapsedRealtime when the last pause began; setPaused uses it on resume to work out how long
     * the pause lasted.
     */
    public long resumeTime = 0;
    /**
     * elapsedRealtime from which played time is counted against anchorDate; zero means no clock is
     * running.
     */
    public long pauseStartTime;
    /**
     * Set by resetTimeline; the next manifest request starts the clock instead of adding elapsed
     * time.
     */
    public boolean anchorPending;

    /**
     * Keeps the outgoing media sequence increasing across upstream restarts; see
     * rewriteMediaSequence.
     */
    public int lastSequence;
    public int sequenceOffset;
    public boolean paused;

    /**
     * Last rewritten playlist and the wall-clock time it last changed, used by process to detect a
     * playlist that stopped updating.
     */
    public byte[] lastPlaylist = null;
    public long lastPlaylistTime = 0;
    public int targetDuration = 0;

    /**
     * errorCount counts failed upstream attempts over the proxy's life (start resets it);
     * timeoutCount counts consecutive accept timeouts and is reset by every accepted connection.
     */
    public int errorCount = 0;
    public int timeoutCount = 0;

    /**
     * Specifies types of errors that may be reported to the listener.
     */
    public enum ErrorType {
        SERVER_ERROR,
        WRONG_RESPONSE,
        TOO_MANY_REQUESTS,
        PARSE_ERROR,
        TIMEOUT_EXCEEDED,
        UNKNOWN_EXCEPTION,
    }

    /**
     * Callback for reporting certain types of errors. An exception is being reported
     * as a parameter, the format of which may not be consistent for all types of errors.
     */
    public interface ErrorListener {
        /**
         * Call sites pass, depending on the type, the URL, a status code or exception, whether
         * another attempt follows, and the running error count.
         */
        void onError(ErrorType type, Object... params);
    }

    public ErrorListener errorListener;

    /**
     * Interface for server hints
     */
    public interface LocationListener {
        void onLocation(String location);
    }

    public LocationListener locationListener;
    /**
     * maxCount is the largest COUNT hint seen so far; location is the last LOCATION hint;
     * errorReported makes sure TIMEOUT_EXCEEDED is reported only once.
     */
    public int maxCount;
    public String location;
    public boolean errorReported;

    /**
     * Interface for reporting of playlist updates. Needed to report the new time intervals
     */
    public interface PlaylistListener {
        void onPlaylistUpdated();
    }

    public PlaylistListener playlistListener;

    /**
     * Oldest entry at the head, so run compares get(0) against the current time to measure the
     * rate of the last 40 requests.
     */
    public final List<Date> requestTimes = new LinkedList<Date>() {
        @Override
        public boolean add(Date object) {
            super.add(object);
            // keep only the 40 most recent request times
            while (size() > 40)
                super.remove();
            return true;
        }
    };

    @SuppressLint("SimpleDateFormat")
    final public static DateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
    public String userAgent;

    /**
     * Returns time formatted in the format used for dates sent in urls
     */
    public final String formatTimestamp(Date date) {
        return timestampFormat.format(date);
    }

    /**
     * Returns true if provided url points to manifest
     */
    public final boolean isManifestUrl(String s) {
        // Plain substring test, so it also matches query strings and tag lines that only mention a
        // manifest.
        return s.contains(".m3u8");
    }

    /**
     * Returns true if provided url points to segment
     */
    public final boolean isSegmentUrl(String s) {
        return s.contains(".ts");
    }

    /**
     * Convenience method for parsing dates in the format used for dates sent in urls
     */
    public final Date parseTimestamp(String arg) throws ParseException {
        return timestampFormat.parse(arg);
    }

    public HttpClient httpClient;
    public static boolean exceededTimeout;

    /**
     * Initialize server
     */
    public void initialize() {
        try {
            mServerSocket = new ServerSocket(0, 50,
                    InetAddress.getByAddress(new byte[] { (byte) 127, (byte) 0, (byte) 0, (byte) 1 }));
            mServerSocket.setSoTimeout(5000);
            port = mServerSocket.getLocalPort();
        } catch (IOException e) {
            return;
        }

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(new BasicHttpParams(), schemeRegistry);
        httpClient = new DefaultHttpClient(cm, new BasicHttpParams());
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 4000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
    }

    /**
     * Returns local port serving the resources
     */
    public int getPort() {
        return port;
    }

    public void setErrorListener(ErrorListener list) {
        errorListener = list;
    }


    /**
     * Example: anchorDate at 12:00:00 and the clock started at elapsed 100000; pausing at 130000
     * moves the anchor to 12:00:30 and stops the clock. Resuming starts the clock again and
     * subtracts the pause length from timeOffset. Calling with the current state does nothing.
     */
    public void setPaused(boolean paused) {
        if (paused == this.paused) {
            return;
        }
        this.paused = paused;
        if (paused) {
            // With no clock running there is no anchor to advance, so the last seekable time
            // (possibly null) becomes the anchor.
            if (pauseStartTime == 0) {
                // no anchor date
                anchorDate = seekableTime;
            }
            resumeTime = SystemClock.elapsedRealtime();
            if (anchorDate != null && pauseStartTime != 0) {
                // the time played since the anchor moves the anchor on
                anchorDate = new Date(anchorDate.getTime() + resumeTime - pauseStartTime);
                pauseStartTime = 0;
            }
        } else {
            pauseStartTime = SystemClock.elapsedRealtime();
            timeOffset -= SystemClock.elapsedRealtime() - resumeTime;
        }
    }

    /**
     * Sends at most six GETs: requestCount runs from 1 to 6 because the bound is checked before
     * the increment, and the last attempt reports false as its retry flag. It returns the first
     * 200 response, or else the last non-200 response with its body unread, or null; handleRequest
     * consumes it. An attempt that throws leaves response as it was before.
     */
    public final HttpResponse fetchWithRetry(String url) throws IOException {
        HttpResponse response = null;
        String mUrl = url;
        // The user id is added only to manifest URLs that don't already carry one, with & or ?
        // chosen by whether a query is present.
        if (mUserId != null && mUserId.length() > 0 && isManifestUrl(url)
                && !url.contains("userid=")) {
            String ur = URLEncoder.encode(mUserId, "UTF-8");
            String separator = "?";
            if (url.contains("?"))
                separator = "&";
            mUrl = url + separator + "userid=" + ur;
        }
        HttpGet p = new HttpGet(mUrl);
        if (userAgent != null) {
            p.setHeader("User-Agent", userAgent);
        }
        int requestCount = 0;
        while ((response == null || (response != null && response.getStatusLine().getStatusCode() != 200))
                && requestCount <= 5) {
            // wait some amount of time before retry
            requestCount++;
            // The first attempt goes out at once. Later ones wait 1500 ms, or after a 5xx 1500
            // times the attempt number plus up to 1500 ms at random: the third attempt after a 503
            // waits 4500 to 6000 ms.
            if (requestCount > 1) {
                int waitTime = 1500;
                try {
                    if (response != null) {
                        // Reading the previous body to its end releases its pooled connection
                        // before the client is used again.
                        response.getEntity().consumeContent();
                        if (response.getStatusLine().getStatusCode() >= 500) {
                            waitTime = 1500 * requestCount + (int) (Math.random() * 1500);
                        }
                    }
                    Thread.sleep(waitTime);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                SystemClock.elapsedRealtime();
                response = httpClient.execute(p);
                SystemClock.elapsedRealtime();
                // A missing entity or a declared length of zero counts as a failed attempt; an
                // unknown length (-1, as with chunked bodies) is accepted.
                if (response != null
                        && (response.getEntity() == null || response.getEntity().getContentLength() == 0)) {
                    if (response.getEntity() != null)
                        response.getEntity().consumeContent();
                    response = null;
                    if (errorListener != null)
                        errorListener.onError(ErrorType.WRONG_RESPONSE, mUrl, 6667, requestCount <= 5);
                }
                if (errorListener != null) {
                    if (response != null && response.getStatusLine().getStatusCode() != 200) {
                        errorListener.onError(ErrorType.WRONG_RESPONSE, mUrl, response.getStatusLine()
                                .getStatusCode(), requestCount <= 5);
                    }
                }
            } catch (ClientProtocolException e) {
                errorCount++;
            } catch (InterruptedIOException e1) {
                errorCount++;
                if (errorListener != null)
                    errorListener.onError(ErrorType.TIMEOUT_EXCEEDED, mUrl, e1, requestCount <= 5,
                            errorCount);
            } catch (IOException e) {
                errorCount++;
                if (errorListener != null)
                    errorListener.onError(ErrorType.SERVER_ERROR, mUrl, e, requestCount <= 5, errorCount);
            }
        }
        return response;
    }

    /**
     * Fetches the URI that readRequest rebuilt, buffers and rewrites manifests, and streams
     * anything else straight through, writing its own status line and headers. Nothing is written
     * to the player when the fetch fails or ends non-200; run then closes the socket.
     */
    public final void handleRequest(HttpRequest r, Socket socket) throws IOException {
        if (r == null) {
            return;
        }
        SystemClock.elapsedRealtime();
        HttpResponse response = null;
        String uri = r.getRequestLine().getUri();
        // Backtrack to a known timeline point
        if (discontinuityPath != null && uri.contains(discontinuityPath)) {
            // The first playlist timestamp wins over the seekable time; if neither is known,
            // discontinuityPath stays set so a later matching request can try again.
            if (timestamp != null) {
                resetTimeline(timestamp);
                discontinuityPath = null;
            } else if (seekableTime != null) {
                resetTimeline(seekableTime);
                discontinuityPath = null;
            }
        }
        response = fetchWithRetry(uri);
        if (response == null) {
            if (errorListener != null)
                errorListener.onError(ErrorType.SERVER_ERROR, uri, new Exception("response is null"), false);
            return;
        }
        if (response.getStatusLine().getStatusCode() != 200) {
            response.getEntity().consumeContent();
            return;
        }

        InputStream input = response.getEntity().getContent();

        PlaylistParser parser = null;
        // A stale playlist is reported, but process has already stored the rewritten body, so the
        // player still receives it. The manifest stream is fully read here, so only segments use
        // input below.
        if (isManifestUrl(uri)) {
            try {
                parser = new PlaylistParser();
                parser.readStream(input);
                parser.process();
            } catch (StalePlaylistException e) {
                if (errorListener != null)
                    errorListener.onError(ErrorType.SERVER_ERROR, e);
            } finally {
                if (input != null)
                    input.close();
            }
        }

        StatusLine headerLine = response.getStatusLine();
        // Upstream headers are copied except those the proxy changes, because the body goes out as
        // plain bytes on a connection that closes after one reply.
        HttpResponse thisResponse = new BasicHttpResponse(headerLine);
        thisResponse.setHeaders(response.getAllHeaders());
        StringBuilder headers = new StringBuilder();
        headers.append(thisResponse.getStatusLine().toString()).append("\r\n");
        for (Header header : thisResponse.getAllHeaders()) {
            String key = header.getName();
            // Exclude Content-Length if we rewritten the body, Connection, and Transfer-Encoding
            // since the body goes out de-chunked; names match in any case
            if ((parser != null && key.equalsIgnoreCase("Content-Length")) || key.equalsIgnoreCase("Connection")
                    || key.equalsIgnoreCase("Transfer-Encoding")) {
                continue;
            }
            String value = header.getValue();
            headers.append(key).append(": ").append(value).append("\r\n");
        }
        // Length of the body actually sent, which is the rewritten playlist, or the raw one when
        // parsing failed.
        if (parser != null) {
            headers.append("Content-Length: ").append(parser.getBody().length).append("\r\n");
        }

        // Each connection serves exactly one request; run closes the socket after handleRequest
        // returns.
        headers.append("Connection: Close\r\n").append("\r\n");
        try {
            byte[] hbody = headers.toString().getBytes();
            // failed writes to the client end the request silently
            try {
                socket.getOutputStream().write(hbody);
            } catch (Throwable t) {
                return;
            }

            if (parser != null) {
                try {
                    socket.getOutputStream().write(parser.getBody());
                } catch (Throwable t) {
                    return;
                }
            } else {
                // Copies the segment in 8 KB chunks as it arrives, without buffering the whole
                // body.
                byte buffer[] = new byte[8192];
                int bytesTotal = 0;
                while (true) {
                    int bytesRead = input.read(buffer, 0, buffer.length);
                    if (bytesRead == -1) {
                        break;
                    }
                    try {
                        socket.getOutputStream().write(buffer, 0, bytesRead);
                    } catch (Throwable t) {
                        return;
                    }
                    if (bytesRead != -1) {
                        bytesTotal += bytesRead;
                    }
                }
                // Headers have already gone out at this point, so an empty body can only be
                // reported, not replaced.
                if (bytesTotal == 0) {
                    // this is considered as error
                    if (errorListener != null)
                        errorListener.onError(ErrorType.WRONG_RESPONSE, uri, 6667, false);
                    return;
                }
            }
            try {
                socket.getOutputStream().flush();
            } catch (Throwable t) {
                // ignored
            }

        } catch (Throwable t) {
            // Reported only while the player connection still looks writable, so a player hang-up
            // is not reported as a server error.
            if (socket.isConnected() && !socket.isOutputShutdown() && errorListener != null)
                errorListener.onError(ErrorType.SERVER_ERROR, uri, t, false);
        } finally {
            // releases the upstream connection also when the player went away mid-body (a body
            // read to its end has released it already)
            if (input instanceof ConnectionReleaseTrigger)
                ((ConnectionReleaseTrigger) input).abortConnection();
        }
        SystemClock.elapsedRealtime();
    }

    /**
     * initialize must have succeeded first, or this throws IllegalStateException.
     */
    public void start() {
        running = true;
        if (mServerSocket == null)
            throw new IllegalStateException("hls proxy nie zostalo zainicjalizowane!");
        mThread = new Thread(this);
        mThread.start();
        errorCount = 0;
    }

    /**
     * Clears running and interrupts the thread. Interrupting does not wake ServerSocket.accept, so
     * the loop ends at the next 5 s accept timeout or after the current request, which is why the
     * join waits up to 5 s.
     */
    public void stopServer(boolean waitForBlockedRequests) {
        running = false;
        if (mThread == null)
            throw new IllegalStateException("hls proxy nie zostalo wystartowane!");
        mThread.interrupt();
        if (waitForBlockedRequests) {
            try {
                mThread.join(5000); // wait 5s
            } catch (InterruptedException e) {}
        }
    }

    @SuppressLint("DefaultLocale")
    public class PlaylistParser {
        public byte[] rawBody;
        public byte[] processedBody;
        public boolean timestampSeen;
        public boolean liveEndSeen;
        public boolean endListSeen;

        /**
         * A COUNT hint takes effect only when it is larger than maxCount, and the listener then
         * receives the location from an earlier LOCATION hint. With maxCount 3, COUNT 5 sets it to
         * 5 and notifies, while a later COUNT 4 is ignored. A non-numeric value throws, and
         * parsePlaylist reports that as a parse error.
         */
        public final void parseServerHints(String line) {
            Matcher m = getHighlightPattern().matcher(line);
            if (m.find()) {
                if (m.group(1).equals("COUNT")
                        && Integer.valueOf(line.split(": ")[1]) > getMaxCount()) {
                    setMaxCount(Integer.valueOf(line.split(": ")[1]));
                    if (getLocationListener() != null) {
                        getLocationListener().onLocation(getLocation());
                    }
                } else if (m.group(1).equals("LOCATION")) {
                    setLocation(line.split(": ")[1]);
                }
            }
        }

        public final void parseLiveEnd(String line) {
            if (line.startsWith("#X-IPLA-LIVE-END")) {
                liveEndSeen = true;
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                endListSeen = true;
            }
        }

        /**
         * Example: offset 0 and lastSequence 120, and the upstream restarts at 5, so 5 is below
         * 120 and the offset becomes 120 - 5 + 1 = 116, giving 121. The next playlist at 6 becomes
         * 122. Non-digits are stripped before parsing, and the line is rewritten only when the
         * sequence changed.
         */
        public final String rewriteMediaSequence(String line) {
            if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
                int parsedSeq = Integer.parseInt(line.split(":")[1].replaceAll("[^\\d]", ""));
                int seq = getSequenceOffset() + parsedSeq;
                if (seq < getLastSequence()) {
                    setSequenceOffset(getLastSequence() - parsedSeq + 1);
                    seq = parsedSeq + getSequenceOffset();
                }
                setLastSequence(seq);
                if (seq != parsedSeq) {
                    line = "#EXT-X-MEDIA-SEQUENCE: " + seq;
                }
            }
            return line;
        }

        /**
         * Each timestamp is the text after the first colon with non-word characters dropped,
         * parsed by timestampFormat. If LIVE-START moves forward 10 s while an anchor is set,
         * timeOffset grows by 10000 ms. Only the first TIMESTAMP of a playlist counts; if it is
         * more than 15 s past playbackStartDate (say 20 s, since 20000 / 1000 = 20), the timeline
         * resets to it. TARGETDURATION must be a bare integer, or NumberFormatException leads to a
         * parse error.
         */
        public final void parseTimeTags(String line) throws ParseException {
            if (line.startsWith("#X-IPLA-LIVE-START")) {
                Date parsedStartDate = parseTimestamp(line.split(":")[1].replaceAll("[^\\w]", ""));
                if (liveStartDate != null && anchorDate != null) {
                    timeOffset += (parsedStartDate.getTime() - liveStartDate.getTime());
                }
                liveStartDate = parsedStartDate;
            } else if (line.startsWith("#X-IPLA-LIVE-LAST")) {
                liveLastDate = parseTimestamp(line.split(":")[1].replaceAll("[^\\w]", ""));
            } else if (line.startsWith("#X-IPLA-SEEKABLE-TO")) {
                seekableSetTime = SystemClock.elapsedRealtime();
                seekableTime = parseTimestamp(line.split(":")[1].replaceAll("[^\\w]", ""));
            } else if (!timestampSeen && line.startsWith("#X-IPLA-TIMESTAMP")) {
                timestamp = parseTimestamp(line.split(":")[1].replaceAll("[^\\w]", ""));
                timestampSeen = true;
                if (playbackStartDate != null
                        && ((timestamp.getTime() - playbackStartDate.getTime()) / 1000) > 15) {
                    resetTimeline(timestamp);
                }
            } else if (line.startsWith("#EXT-X-TARGETDURATION")) {
                setTargetDuration(Integer.parseInt(line.split(":")[1]));
            }
        }

        public final String rewriteUrl(String url) throws MalformedURLException {
            // rewrite url to http://127.0.0.1:32234/<original playlist
            // url>
            Matcher attribute = uriAttributePattern.matcher(url);
            if (url.startsWith("#") && (isManifestUrl(url) || isSegmentUrl(url)) && attribute.find()) {
                // a tag line names its playlist or segment in its URI attribute
                return url.replace(attribute.group(1), rewriteUrl(attribute.group(1)));
            }
            if (url.startsWith("http://")) {
                URL u = new URL(url);
                if (!u.getHost().equals("127.0.0.1")) {
                    url = url.replace(u.toString(),
                            String.format("http://127.0.0.1:%d/%s", getPort(), u.toString()
                                    .replace("http://", "")));
                }
            } else if (isManifestUrl(url)) {
                String u = getRequestUri().resolve(url).toString();
                url = String.format("http://127.0.0.1:%d/%s", getPort(),
                        u.replace("http://", ""));
            } else if (isSegmentUrl(url)) {
                String u = getRequestUri().resolve(url).toString();
                url = String.format("http://127.0.0.1:%d/%s", getPort(),
                        u.replace("http://", ""));
            }
            return url;
        }

        /**
         * Reads to end of stream into rawBody; it does not close input.
         */
        public void readStream(InputStream input) throws IOException {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte data[] = new byte[8192];

            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            rawBody = output.toByteArray();
            // cleanup of input stream will be done by caller
            output.close();
        }

        /**
         * Falls back to the raw body when process has not run or parsePlaylist returned null, so a
         * playlist that failed to parse is forwarded unchanged.
         */
        public byte[] getBody() {
            return processedBody == null ? rawBody : processedBody;
        }

        /**
         * Example: with a target duration of 6, identical rewritten bytes for more than 12000 ms
         * throw StalePlaylistException. lastPlaylistTime moves only when the content changes. The
         * listener is called only once both liveStartDate and seekableTime are known, and not when
         * the exception is thrown.
         */
        public void process() throws IOException {
            if (rawBody == null) {
                throw new IllegalStateException();
            }
            ByteArrayInputStream input = new ByteArrayInputStream(rawBody);

            processedBody = parsePlaylist(input);
            if (processedBody != null) {
                if (getLastPlaylist() != null
                        && Arrays.equals(processedBody, getLastPlaylist())) {
                    if (getLastPlaylistTime() > 0 && getTargetDuration() > 0
                            && (System.currentTimeMillis() - getLastPlaylistTime()) > ((getTargetDuration() * 2) * 1000)) {
                        throw new StalePlaylistException();
                    }
                } else {
                    setLastPlaylist(processedBody);
                    setLastPlaylistTime(System.currentTimeMillis());
                }
            }
            input.close();
            if (liveStartDate != null && seekableTime != null && getPlaylistListener() != null) {
                getPlaylistListener().onPlaylistUpdated();
            }
        }

        /**
         * Checks run in a fixed order on each line: skipping a pending manifest line, noting the
         * first segment after a discontinuity, dropping filtered variants and discontinuity tags,
         * then reading tags and rewriting. Any parse failure discards the partial output and
         * returns null. The three flags are reset here, so they describe only this playlist.
         */
        public final byte[] parsePlaylist(InputStream input) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            StringBuilder out = new StringBuilder();
            timestampSeen = false;
            liveEndSeen = false;
            endListSeen = false;
            String line;
            while ((line = reader.readLine()) != null) {

                if (getNeedReload() && isManifestUrl(line)) {
                    setNeedReload(false);
                    continue;
                }
                if (afterDiscontinuity && isSegmentUrl(line)) {
                    afterDiscontinuity = false;
                    int splitIndex = line.lastIndexOf("/");
                    if (splitIndex == -1) {
                        discontinuityPath = line;
                    } else {
                        // include slash
                        discontinuityPath = line.substring(splitIndex);
                    }
                }

                Matcher matcher = getBandwidthPattern().matcher(line);
                // The variant's own tag line is dropped here and its URL line on the next pass,
                // through needReload.
                if (matcher.find() && getAllowedBitrates().contains(Integer.valueOf(matcher.group(1)))) {
                    setNeedReload(true);
                    continue;
                }

                // The discontinuity tag itself is left out of the output; only the marker for the
                // next segment is kept.
                if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                    afterDiscontinuity = true;
                    discontinuityPath = null;
                    continue;
                }
                // Tags are read from the original line before rewriting, and the sequence rewrite
                // runs last because it applies only to the MEDIA-SEQUENCE line.
                try {
                    parseTimeTags(line);
                    parseServerHints(line);
                    parseLiveEnd(line);
                    line = rewriteUrl(line);
                    line = rewriteMediaSequence(line);
                    out.append(line).append("\r\n");
                } catch (MalformedURLException e) {
                    // reporting error
                    reportParseError();
                    return null;
                } catch (ParseException e) {
                    reportParseError();
                    return null;
                } catch (RuntimeException e) {
                    reportParseError();
                    return null;
                }
            }
            liveEnded = liveEndSeen;
            endListReached = endListSeen;
            // A live stream that ended before any anchor or timestamp was set gets anchored at its
            // start.
            if (liveEnded && anchorDate == null && timestamp == null) {
                resetTimeline(liveStartDate);
            }
            return out.toString().getBytes();

        }

        /**
         * Sends the request URI and the unprocessed playlist text so the listener can see what
         * failed to parse.
         */
        public final void reportParseError() {
            if (getErrorListener() != null) {
                getErrorListener().onError(ErrorType.PARSE_ERROR, getRequestUri().toString(),
                        new String(rawBody));
            }
        }
    }

    /**
     * Serves requests one after another on this thread. Each accepted connection resets
     * timeoutCount, so four 5 s accept timeouts in a row, about 20 s idle, stop the server. Every
     * iteration closes its socket whatever the outcome.
     */
    @Override
    public void run() {
        // listen for incoming connections
        complete: while (running) {
            Socket socket = null;
            try {
                socket = mServerSocket.accept();

                // re-set timeout count
                timeoutCount = 0;

                if (socket == null) {
                    continue;
                }
                HttpRequest p = readRequest(socket);
                if (p == null) {
                    socket.close();
                    continue;
                }

                requestUri = new URI(p.getRequestLine().getUri());

                requestTimes.add(new Date());
                // If there are 40 requests in the buffer, check whether they all
                // came within the last 4 seconds
                if (requestTimes.size() == 40) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.SECOND, -4);
                    // If the oldest of the last 40 requests is under 4 s old, more than 10
                    // requests per second arrived; the loop reports it and slows down by 125 ms
                    // per request.
                    if (requestTimes.get(0).after(cal.getTime())) {
                        if (errorListener != null)
                            errorListener.onError(ErrorType.TOO_MANY_REQUESTS, requestUri.toString());
                        Thread.sleep(125);
                    }
                }
                handleRequest(p, socket); // blocking method
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                // stop the server after more than three timeouts in a row
                timeoutCount++;
                if (timeoutCount > 3) {
                    stopServer(false);
                    if (!errorReported) {
                        errorReported = true;
                        // The static flag is set and the listener called on a separate thread,
                        // while this loop ends at once through the labelled break.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                HlsProxy.exceededTimeout = true;
                                if (getErrorListener() != null)
                                    getErrorListener().onError(ErrorType.TIMEOUT_EXCEEDED);

                            }
                        }).start();
                    }
                    break complete;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Throwable r) {
                r.printStackTrace();
                if (errorListener != null)
                    errorListener.onError(ErrorType.UNKNOWN_EXCEPTION, r);
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Throwable x) {
                    x.printStackTrace();
                }
            }
        }
    }

    public final HttpRequest readRequest(Socket socket) {
        HttpRequest request = null;
        int bufferSize = 8192;
        String line;
        try {
            InputStream is = socket.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is), bufferSize);
            if ((line = br.readLine()) == null) {
                return request;
            }

            StringTokenizer st = new StringTokenizer(line);
            // Get the request method, as GET, POST, etc.
            String method = st.nextToken();
            // Get the Uri
            String uri = "http://" + st.nextToken().substring(1);
            String mUri = addStartOffset(uri);
            // Create an HttpRequest using mUri.
            request = new BasicHttpRequest(method, mUri);

        } catch (IOException ioe) {

        }
        return request;
    }

    /**
     * Example: anchorDate 12:00:00, clock started at elapsed 50000 and now 80500, so 30 s are
     * added and start becomes 12:00:30. A pending anchor starts the clock and uses the anchor as
     * it is; while paused the anchor is also used as it is, since setPaused already moved it. Only
     * manifest URLs change, and a null anchorDate also clears playbackStartDate.
     */
    public final String addStartOffset(String url) {
        if (anchorDate == null) {
            // playback is live
            playbackStartDate = null;
            return url;
        }
        if (!isManifestUrl(url)) {
            return url;
        }

        // Determine what time we currently consider as "now" in stream time
        int timeOffset = 0; // seconds
        if (anchorPending) {
            anchorPending = false;
            pauseStartTime = SystemClock.elapsedRealtime();
        } else if (!paused && pauseStartTime != 0) {
            // current real time
            long realTime = SystemClock.elapsedRealtime();
            // difference is amount of seconds to add
            timeOffset = (int) ((realTime - pauseStartTime) / 1000);
        }

        Calendar anchorCal = Calendar.getInstance();
        anchorCal.setTime(anchorDate);
        anchorCal.add(Calendar.SECOND, timeOffset);
        playbackStartDate = anchorCal.getTime();

        SystemClock.elapsedRealtime();

        Matcher matcher = startParamPattern.matcher(url);
        // Replace an existing start param
        if (matcher.find()) {
            // String.replace swaps every occurrence of the old value text, not only the one in the
            // start parameter.
            url = url.replace(matcher.group(1), formatTimestamp(playbackStartDate));
        } else if (url.contains("?")) {
            // add start param to already existing params
            url += "&start=" + formatTimestamp(playbackStartDate);
        } else {
            // Add param as first
            url = url + "?start=" + formatTimestamp(playbackStartDate);
        }

        return url;
    }

    /**
     * Copies the date, clears timeOffset and the stale-playlist record so the new timeline is not
     * judged stale, and leaves the clock to the next addStartOffset call. A null date throws
     * NullPointerException.
     */
    public void resetTimeline(Date firstTime) {
        anchorDate = new Date(firstTime.getTime());
        timeOffset = 0;
        anchorPending = true;
        lastPlaylistTime = 0;
        lastPlaylist = null;
    }

    /**
     * IOException subtype thrown by process when the playlist has not changed for more than twice
     * its target duration; handleRequest reports it and still sends the body.
     */
    public class StalePlaylistException extends IOException {
    };
/**
 * Methods to get/set information about the proxy state
 */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ErrorListener getErrorListener() {
        return errorListener;
    }

    public LocationListener getLocationListener() {
        return locationListener;
    }

    public PlaylistListener getPlaylistListener() {
        return playlistListener;
    }

    public void setPlaylistListener(PlaylistListener listener) {
        playlistListener = listener;
    }

    public static Pattern getHighlightPattern() {
        return highlightPattern;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public URI getRequestUri() {
        return requestUri;
    }

    public long getLastPlaylistTime() {
        return lastPlaylistTime;
    }

    public void setLastPlaylistTime(long lastPlaylistTime) {
        this.lastPlaylistTime = lastPlaylistTime;
    }

    public byte[] getLastPlaylist() {
        return lastPlaylist;
    }

    public void setLastPlaylist(byte[] lastPlaylist) {
        this.lastPlaylist = lastPlaylist;
    }

    public int getSequenceOffset() {
        return sequenceOffset;
    }

    public void setSequenceOffset(int sequenceOffset) {
        this.sequenceOffset = sequenceOffset;
    }

    public int getLastSequence() {
        return lastSequence;
    }

    public void setLastSequence(int lastSequence) {
        this.lastSequence = lastSequence;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    public void setTargetDuration(int targetDuration) {
        this.targetDuration = targetDuration;
    }

    public static Set getAllowedBitrates() {
        return allowedBitrates;
    }

    public static Pattern getBandwidthPattern() {
        return bandwidthPattern;
    }

    public void setUserAgent(String ua) {
        userAgent = ua;
    }

}
