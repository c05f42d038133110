/*
 * Empty abstract base for the request objects passed to DrmProvider.createRequest.
 */
package pl.prinodex.flexidata.drmcallbacks;

public abstract class DrmRequest {

}
