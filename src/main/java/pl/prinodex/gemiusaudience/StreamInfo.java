package pl.prinodex.gemiusaudience;

import pl.prinodex.flexistats.StatsPayload;

public class StreamInfo extends StatsPayload {

    public String playerId;
    public String serverHost;

    public String getPlayerId() {
        return playerId;
    }

    /**
     * The Gemius stream hit collector host.
     */
    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    /**
     * Apart from setPlayerId and setServerHost, these setters discard their argument, so only the
     * player id and server host are kept here.
     */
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
