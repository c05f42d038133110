// Stand-in for the Gemius stream SDK's com.gemius.sdk.stream.ProgramData (a plain bean).
package com.gemius.sdk.stream;

import java.util.Map;

public class ProgramData extends PlayerData {
    public enum ProgramType {AUDIO, VIDEO}

    private String name;
    private Integer duration;
    private ProgramType programType;
    private Integer transmissionType;
    private String transmissionChannel;
    private String transmissionStartTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ProgramType getProgramType() {
        return programType;
    }

    public void setProgramType(ProgramType programType) {
        this.programType = programType;
    }

    public Integer getTransmissionType() {
        return transmissionType;
    }

    public void setTransmissionType(Integer transmissionType) {
        this.transmissionType = transmissionType;
    }

    public String getTransmissionChannel() {
        return transmissionChannel;
    }

    public void setTransmissionChannel(String transmissionChannel) {
        this.transmissionChannel = transmissionChannel;
    }

    public String getTransmissionStartTime() {
        return transmissionStartTime;
    }

    public void setTransmissionStartTime(String transmissionStartTime) {
        this.transmissionStartTime = transmissionStartTime;
    }

    @Override
    void putParams(Map<String, Object> params) {
        super.putParams(params);
        params.put("name", name);
        params.put("dur", duration);
        params.put("type", programType);
        params.put("tt", transmissionType);
        params.put("tc", transmissionChannel);
        params.put("ts", transmissionStartTime);
    }
}
