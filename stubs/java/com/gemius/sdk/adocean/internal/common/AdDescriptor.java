// Stand-in for the AdOcean SDK's ad descriptor (Gemius AdOcean, not served by a registry): the ad
// server's response for one placement, of which the renderers read the AdMob ad unit id.
package com.gemius.sdk.adocean.internal.common;

public class AdDescriptor {
    private final Response response;

    public AdDescriptor(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    /** The ad server's answer for a placement. */
    public static class Response {
        private final String adMobAdUnitId;

        public Response(String adMobAdUnitId) {
            this.adMobAdUnitId = adMobAdUnitId;
        }

        public String getAdMobAdUnitId() {
            return adMobAdUnitId;
        }
    }
}
