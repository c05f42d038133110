/*
 * DRM request that carries the source it was built for, casting the given SourceInfo to
 * SimpleSourceInfo.
 */
package pl.prinodex.flexiplayercore.player.players;

import pl.prinodex.flexidata.drmcallbacks.DrmRequest;
import pl.prinodex.flexidata.sources.SimpleSourceInfo;
import pl.prinodex.flexidata.sources.SourceInfo;

public class SourceDrmCallbacks extends DrmRequest {
    public SimpleSourceInfo source;

    public SourceDrmCallbacks(SourceInfo source) {
        // The cast throws ClassCastException for any SourceInfo that is not a SimpleSourceInfo.
        this.source = (SimpleSourceInfo) source;
    }

    public SimpleSourceInfo getSource() {
        return source;
    }
}
