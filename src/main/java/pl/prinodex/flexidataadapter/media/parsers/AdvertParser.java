/*
 * Turns an advert XML response into MediaItem objects using Android's SAX element helpers. parse
 * converts the string to UTF-8 bytes for parseStream, which builds an element tree under a "resp"
 * root, runs the SAX parser and then drops the element references. The listeners share state
 * through fields. The root creates the adverts list, each advert element's start creates
 * currentAdvert from its attributes, nested srcreq and hit elements add streams and tracks to it,
 * and its end keeps it only if it has a valid track. Listener errors are caught, clear success and
 * let parsing go on.
 */
package pl.prinodex.flexidataadapter.media.parsers;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.xml.sax.Attributes;

import pl.prinodex.flexidataadapter.media.MediaItem;
import pl.prinodex.flexidataadapter.media.StreamInfo;
import pl.prinodex.flexidataadapter.media.TrackInfo;

public class AdvertParser {

    /* XML root */
    public RootElement root;

    /* Advert item elements */
    public Element videoAdvertElement;
    public Element swirlyAdvertElement;
    public Element bannerAdvertElement;

    public Element noAdsElement;

    /* Advert playback option elements */
    public Element srcReqElement;

    /* Advert tracker elements */
    public Element progressHitsElement;
    public Element hitElement;

    /* Parsed adverts */
    public Vector<MediaItem> adverts;

    /* Parse success flag */
    public boolean success = false;

    /* Current parsed MediaItem */
    public MediaItem currentAdvert;

    /* Root element listener
     * Initialise the parser
     */
    public final ElementListener rootListener = new ElementListener() {
        @Override
        public void start(Attributes attributes) {
            try {
                // The list is recreated whenever a "resp" root starts, so parsing again with the
                // same parser replaces the earlier list. Before any root has started, getAdverts
                // returns null.
                adverts = new Vector<MediaItem>();
            } catch (Exception e) {
                success = false;
            }
        }

        @Override
        public void end() {
        }
    };

    /* Element listener
     * Perform an action when finding any advert element
     */
    public final ElementListener advertListener = new ElementListener() {
        @Override
        public void start(Attributes attributes) {
            try {
                // The video, swirly and banner elements all share this listener. The item is
                // created before any attribute is read. If a number fails to parse, success is
                // cleared and the later attributes are skipped, but the partly filled item still
                // reaches end() and may be kept.
                currentAdvert = new MediaItem();

                // Every attribute is optional. A missing one leaves that MediaItem field at its
                // default.
                String value;
                value = attributes.getValue("offset");
                if (value != null) {
                    // For example, "25%" sets offsetInPercent to true and offset to 25. Plain "25"
                    // sets offset to 25 and leaves offsetInPercent untouched.
                    if (value.contains("%")) {
                        value = value.replace("%", "");
                        currentAdvert.offsetInPercent = true;
                    }
                    currentAdvert.offset = Integer.parseInt(value);
                }
                value = attributes.getValue("block");
                if (value != null) {
                    currentAdvert.block = Integer.parseInt(value);
                }
                value = attributes.getValue("dur");
                if (value != null) {
                    currentAdvert.duration = Integer.parseInt(value);
                }
                value = attributes.getValue("descr");
                if (value != null) {
                    currentAdvert.description = value;
                }
                value = attributes.getValue("on_emitted");
                if (value != null) {
                    currentAdvert.emittedUrl = value;
                }
                value = attributes.getValue("on_clicked");
                if (value != null) {
                    currentAdvert.clickedUrl = value;
                }
                value = attributes.getValue("url");
                if (value != null) {
                    // replace escape chars...
                    value = value.replaceAll(" ", "%20");
                    currentAdvert.link = value;
                }
                value = attributes.getValue("src");
                if (value != null) {
                    // replace escape chars...
                    value = value.replaceAll(" ", "%20");
                    currentAdvert.url = value;
                }
                value = attributes.getValue("vipexcl");
                if (value != null) {
                    currentAdvert.vipExcl = Integer.parseInt(value);
                }
                value = attributes.getValue("prejingle");
                if (value != null) {
                    currentAdvert.preJingle = Integer.parseInt(value);
                }
                value = attributes.getValue("postjingle");
                if (value != null) {
                    currentAdvert.postJingle = Integer.parseInt(value);
                }
                value = attributes.getValue("pretimewindow");
                if (value != null) {
                    currentAdvert.preTimeWindow = Integer.parseInt(value);
                }
                value = attributes.getValue("posttimewindow");
                if (value != null) {
                    currentAdvert.postTimeWindow = Integer.parseInt(value);
                }
                value = attributes.getValue("campaign");
                if (value != null) {
                    currentAdvert.campaign = value;
                }
                value = attributes.getValue("width");
                if (value != null) {
                    currentAdvert.width = Integer.parseInt(value);
                }
                value = attributes.getValue("height");
                if (value != null) {
                    currentAdvert.height = Integer.parseInt(value);
                }
            } catch (Exception e) {
                success = false;
            }
        }

        @Override
        public void end() {
            try {
                if (currentAdvert != null) {
                    // Items without a valid track are dropped silently, and success is not
                    // cleared.
                    if (currentAdvert.hasValidTrack()) {
                        adverts.add(currentAdvert);
                    }
                }
            } catch (Exception e) {
                success = false;
            }
        }
    };

    /* Start element listener
     * Call when start finding an srcreq element
     */
    public final StartElementListener srcReqListener = new StartElementListener() {
        @Override
        public void start(Attributes attributes) {

            try {

                // srcreq is bound only under the video advert element. Each start adds one
                // StreamInfo, even when none of its attributes are present. Any attribute that
                // fails to parse as a number clears success and the stream is not added.
                if (currentAdvert != null) {
                    StreamInfo stream = new StreamInfo();
                    String attributeValue;
                    attributeValue = attributes.getValue("type");
                    if (attributeValue != null) {
                        stream.streamType = Integer.parseInt(attributeValue);
                    }
                    attributeValue = attributes.getValue("bitrate");
                    if (attributeValue != null) {
                        Integer.parseInt(attributeValue);
                    }
                    attributeValue = attributes.getValue("format");
                    if (attributeValue != null) {
                        stream.streamFormat = Integer.parseInt(attributeValue);
                    }
                    attributeValue = attributes.getValue("quality");
                    if (attributeValue != null) {
                        Integer.parseInt(attributeValue);
                    }
                    attributeValue = attributes.getValue("url");
                    if (attributeValue != null) {
                        // replace escape chars...
                        attributeValue = attributeValue.replaceAll(" ", "%20");
                        stream.streamUrl = attributeValue;
                    }
                    currentAdvert.streams.add(stream);
                }

            } catch (Exception e) {
                success = false;
            }

        }
    };

    /* Start element listener
     * Call when start finding a hit element
     */
    public final StartElementListener hitListener = new StartElementListener() {
        @Override
        public void start(Attributes attributes) {
            try {
                if (currentAdvert != null) {
                    TrackInfo track = new TrackInfo();
                    // A bad "pos" is only logged, inside its own catch, so the url is still read.
                    // The track keeps its default position and is added only if isValid accepts
                    // it.
                    String value = attributes.getValue("pos");
                    if (value != null) {
                        try {
                            track.position = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            Log.e("AdvertParser", "AdvertParser::advertHit NumberFormatException", e);
                        }
                    }
                    value = attributes.getValue("url");
                    if (value != null) {
                        track.url = value;
                    }
                    if (track.isValid()) {
                        currentAdvert.tracks.add(track);
                    }
                }
            } catch (Throwable e) {
                success = false;
            }
        }
    };

    /* Start element listener
     * Call when start finding a noads element
     */
    public final StartElementListener noAdsListener = new StartElementListener() {
        @Override
        public void start(Attributes attributes) {
        }
    };

    /* Parsed adverts */
    public Vector<MediaItem> getAdverts() {
        return adverts;
    }

    /* Manage valid element bindings */
    public final void bindListeners() {
        // Builds a new tree on each call. It has a "resp" root, three advert children sharing
        // advertListener, a noads child, and srcreq and progress_hits/hit nested only under the
        // video advert element. Only these bound elements trigger listeners.
        try {
            root = new RootElement("resp");
            root.setElementListener(rootListener);
            videoAdvertElement = root.getChild("ado_videoadv_def");
            videoAdvertElement.setElementListener(advertListener);
            swirlyAdvertElement = root.getChild("ado_swirlyadv_def");
            swirlyAdvertElement.setElementListener(advertListener);
            bannerAdvertElement = root.getChild("ado_banner_def");
            bannerAdvertElement.setElementListener(advertListener);
            noAdsElement = root.getChild("noads");
            noAdsElement.setStartElementListener(noAdsListener);
            srcReqElement = videoAdvertElement.getChild("srcreq");
            srcReqElement.setStartElementListener(srcReqListener);
            progressHitsElement = videoAdvertElement.getChild("progress_hits");
            hitElement = progressHitsElement.getChild("hit");
            hitElement.setStartElementListener(hitListener);

        } catch (Exception e) {
            success = false;
        }
    }

    /* Manage valid element releases */
    public final void releaseListeners() {
        // Each step has its own try so that one failure, such as a field that is already null,
        // does not stop the others. The nulled fields are rebuilt by the next bindListeners.
        try {
            root.setElementListener(null);
            root = null;
        } catch (Exception e) {
        }
        try {
            videoAdvertElement.setStartElementListener(null);
            videoAdvertElement = null;
        } catch (Exception e) {
        }
        try {
            srcReqElement.setStartElementListener(null);
            srcReqElement = null;
        } catch (Exception e) {
        }
    }

    /* Parse the XML data contained in the stream */
    public boolean parseStream(InputStream stream) {
        bindListeners();
        success = true;
        try {
            android.util.Xml.parse(stream, android.util.Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Throwable e) {
            success = false;
        }
        // Runs after every parse, because errors from Xml.parse are caught rather than thrown. The
        // return is true only if neither the parser nor any listener failed, and adverts may still
        // hold items when it is false.
        releaseListeners();
        return success;
    }

    /* Parse the XML data contained in the string */
    public boolean parse(String data) {
        InputStream stream = null;
        try {
            // An encoding failure is swallowed, and parseStream still runs with whatever stream
            // holds.
            stream = new ByteArrayInputStream(data.getBytes("utf-8"));
        } catch (Exception e) {
        }

        return parseStream(stream);
    }
}
