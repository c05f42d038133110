/*
 * Classifies a media URL by its file extension and, for HLS and remote DASH, by text fetched from
 * the URL over HTTP. detectStreamType must run before detectProtectionMode, because the latter
 * switches on the stored streamType. While streamType is still UNTESTED, no case matches and
 * protection is cached as UNSUPPORTED. Both results are cached after the first call.
 * detectProtectionMode also sets the dynamic flag that isDynamic reports.
 */
package pl.prinodex.flexiplayercore.player;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StreamProbe {

    public enum StreamType {
        UNTESTED, UNSUPPORTED, MP4, HLS, DASH
    }

    public enum ProtectionMode {
        UNTESTED, UNSUPPORTED, ANDROID, IRDETO, DASH
    }

    public final String url;
    public final String userAgent;
    public StreamType streamType = StreamType.UNTESTED;
    public ProtectionMode protectionMode = ProtectionMode.UNTESTED;
    public boolean dynamic = false;

    public StreamProbe(String url, String userAgent) {
        this.url = url;
        this.userAgent = userAgent;
    }

    /**
     * Checks run on the URL without its query, so a.mpd?x=1 counts as DASH. A local file is DASH
     * for .mpd or .livx and MP4 for anything else. HLS only needs .m3u8 somewhere in the path,
     * while the other types must end with their extension.
     */
    public StreamType detectStreamType() {
        final String noQuery = stripQuery(url);
        if (streamType == StreamType.UNTESTED) {
            // Set before the checks, so a URL that matches no rule ends up UNSUPPORTED and is not
            // tested again.
            streamType = StreamType.UNSUPPORTED;
            if (isLocalFile()) {
                streamType = noQuery.endsWith(".mpd") || noQuery.endsWith(".livx") ? StreamType.DASH : StreamType.MP4;
            } else if (noQuery.endsWith(".mp4")) {
                streamType = StreamType.MP4;
            } else if (noQuery.endsWith(".mpd") || noQuery.endsWith(".livx")) {
                streamType = StreamType.DASH;
            } else if (noQuery.contains(".m3u8")) {
                streamType = StreamType.HLS;
            }
        }

        return streamType;
    }

    public ProtectionMode detectProtectionMode() {
        if (protectionMode == ProtectionMode.UNTESTED) {
            protectionMode = ProtectionMode.UNSUPPORTED;
            switch (streamType) {
                case MP4:
                    protectionMode = ProtectionMode.ANDROID;
                    dynamic = false;
                    break;
                case HLS:
                    // The playlist text, up to 10 KB, counts as Irdeto-protected if the marker
                    // appears anywhere in it. A failed fetch gives an empty string and therefore
                    // ANDROID. Every HLS stream is marked dynamic.
                    protectionMode = fetchText().contains("#X-IRDETO-PROTECT-HEADER") ? ProtectionMode.IRDETO : ProtectionMode.ANDROID;
                    dynamic = true;
                    break;
                case DASH:
                    protectionMode = ProtectionMode.DASH;
                    // Local DASH files are not read, so dynamic keeps its false default.
                    if (isLocalFile()) {
                        break;
                    }

                    String dashBody = fetchText();

                    // reads the quoted value of the manifest's type attribute
                    int index = dashBody.indexOf("type");
                    if (index != -1) {
                        // Skips the word and the =" that follows it. "type".length() plus
                        // "=\"".length() is 6, which lands on the d of type="dynamic". Only the
                        // first occurrence of type in the text is checked, and any other value
                        // sets dynamic to false.
                        index += "type".length() + ("=\"").length();
                        dynamic = dashBody.startsWith("dynamic", index);
                    }

                    break;
            }
        }

        return protectionMode;
    }

    public final String stripQuery(final String url) {
        // split takes a regular expression, so the ? is escaped. A URL with no ? comes back whole.
        final String[] split = url.split("\\?");
        return split[0];
    }

    public final String fetchText() {
        final byte[] data = fetchBytes(-1);
        // new String uses the platform default charset. A failed fetch becomes an empty string
        // instead of null.
        return data != null ? new String(data) : "";
    }

    /**
     * Returns at most 10 KB of the body. It returns null on any status other than 200 or 206, and
     * on any exception.
     */
    public final byte[] fetchBytes(int maxBytes) {
        try {
            final HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestProperty("User-Agent", userAgent);
            urlConnection.setConnectTimeout(15 * 1000);
            urlConnection.setReadTimeout(15 * 1000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.setDoInput(true);
            urlConnection.setInstanceFollowRedirects(true);

            // request only the start of the resource when a limit is given
            if (maxBytes != -1) {
                // HTTP ranges are inclusive, so maxBytes 100 sends bytes=0-100 and asks for 101
                // bytes.
                urlConnection.setRequestProperty("Range", "bytes=" + "0-" + Integer.valueOf(maxBytes).toString());
            }

            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ||
                    urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                // An unknown length (-1, as for a chunked body) reads up to the 10 KB limit.
                final int contentLength = urlConnection.getContentLength() < 0 ? 10 * 1024 : urlConnection.getContentLength();

                final InputStream in = urlConnection.getInputStream();

                // Both arrays are sized to the smaller of the length and 10 KB. A length of 500
                // gives 500 bytes and 50000 gives 10240. For longer bodies the loop keeps reading
                // up to contentLength, and copyChunk drops whatever lies past the array. If fewer
                // bytes arrive than expected, the tail of data stays zero.
                final byte[] data = new byte[contentLength > 10 * 1024 ? 10 * 1024 : contentLength];
                final byte[] buffer = new byte[contentLength > 10 * 1024 ? 10 * 1024 : contentLength];

                int i = 0;
                while (i < contentLength) {
                    final int read = in.read(buffer);

                    // A zero count reads again without advancing i.
                    if (read == 0) {
                        continue;
                    }

                    if (read < 0) {
                        break;
                    }

                    copyChunk(buffer, data, i, read);

                    i += read;

                }

                return data;
            }
        } catch (MalformedURLException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } catch (final Exception e) {
            e.getMessage();
        }

        return null;
    }

    /**
     * Copies size bytes from read into buffer starting at pos, and stops silently at the end of
     * the destination. For example, pos 10200 with size 100 into a 10240-byte array copies 40
     * bytes.
     */
    public final void copyChunk(final byte[] read, final byte[] buffer, final int pos, final int size) {
        for (int j = 0; j < size; j++) {
            if (pos + j >= buffer.length) {
                return;
            }
            buffer[pos + j] = read[j];
        }
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isLocalFile() {
        return url.startsWith("file://");
    }

    /**
     * Local files count as reachable without any check. A remote URL counts only if it answers
     * 200, so any other status or any exception gives false.
     */
    public boolean isReachable() {
        try {
            if (isLocalFile()) {
                return true;
            }

            final HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestProperty("User-Agent", userAgent);
            // Asks the server to close the connection after this single probe instead of keeping
            // it alive.
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setConnectTimeout(15 * 1000); // 15s
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (MalformedURLException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } catch (final Exception e) {
            e.getMessage();
        }

        return false;
    }
}
