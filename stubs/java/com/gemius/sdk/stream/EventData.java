// Part of the stand-in for the Gemius stream SDK: what its event beans (EventProgramData,
// EventAdData) share.
package com.gemius.sdk.stream;

import java.util.Map;

abstract class EventData extends PlayerData {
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
