/*
 * Pairs an advert type with the full URL to fetch. FetchTask downloads the URL and stamps every
 * parsed item with this type.
 */
package pl.prinodex.flexidataadapter.media.adverts;

import pl.prinodex.flexidataadapter.media.MediaDescriptor;

public class AdvertRequest {
    public MediaDescriptor.AdvertConfig.AdvertType source;
    public String url;

    public AdvertRequest(MediaDescriptor.AdvertConfig.AdvertType source, String url) {
        this.source = source;
        this.url = url;
    }

    public MediaDescriptor.AdvertConfig.AdvertType getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

}
