/*
 * Receives DRM outcomes: a loaded key set with its data, or an error with a Result status and
 * exception.
 */
package pl.prinodex.flexidata.drmcallbacks;

import pl.prinodex.flexidata.events.Result;

public interface DrmCallback {
    public void onKeyLoaded(String keyset, String data);

    public void onDrmError(Result.Status status, Exception error);
}
