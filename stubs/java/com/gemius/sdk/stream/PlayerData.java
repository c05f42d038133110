// Stand-in for the Gemius stream SDK's com.gemius.sdk.stream.PlayerData (a plain bean); the other
// data classes share its volume and resolution.
package com.gemius.sdk.stream;

import java.util.Map;

public class PlayerData {
    private Integer volume;
    private String resolution;

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /** The values as hit parameters. */
    void putParams(Map<String, Object> params) {
        params.put("vol", volume);
        params.put("res", resolution);
    }
}
