package pl.prinodex.flexistats.dto;

/**
 * Session id and sequence number of a media playing session
 */
public class SessionInfo {

    public String sessionId;
    /**
     * Defaults to 0, so a session with no sequence set counts as a session start.
     */
    public int sequence;

    public int getSequence() {
        return sequence;
    }

    public String getSessionId() {
        return sessionId;
    }


    // Setters

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
