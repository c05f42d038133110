/*
 * One playable source of the media item, with its URL or DRM key, stream type, quality label and
 * language, which MediaSourceFactory classifies and turns into quality entries.
 */
package pl.prinodex.flexidataadapter.media;

import java.util.ArrayList;
import java.util.List;

public class MediaSource {

    public static class DrmInfo {

        public static class DrmEmpty {

        }

        public static class DrmKey {
            public String keyValue;
        }

        public DrmKey key;
    }

    public List<String> tags;
    public String type;
    public String label;
    public String url;
    public String language;
    public String mimeType;
    public DrmInfo drm;

    public MediaSource() {
        this.tags = new ArrayList<String>();
    }
}
