// Stand-in for the Gemius stream SDK's com.gemius.sdk.stream.EventAdData (a plain bean).
package com.gemius.sdk.stream;

import java.util.Map;

public class EventAdData extends PlayerData {
    private Boolean autoPlay;

    public Boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    void putParams(Map<String, Object> params) {
        super.putParams(params);
        params.put("auto", autoPlay);
    }
}
