package pl.prinodex.gemiusaudience;

import pl.prinodex.flexistats.StatsPayload;

public class StreamInfo extends StatsPayload {

    public String playerId;

    public String getPlayerId() {
        return playerId;
    }

    /**
     * Apart from setPlayerId, these setters discard their argument, so only the player id is kept
     * here.
     */
    public void setServerHost(String serverHost) {
    }

    public void setAccount(String account) {
    }

    public void setProgramName(String programName) {
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setProgramId(String programId) {
    }

    public void setAdId(String adId) {
    }

    public void setDuration(int duration) {
    }
}
