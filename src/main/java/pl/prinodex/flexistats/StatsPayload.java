/*
 * Carries the data a stats reporter needs for one piece of content: media type, content and
 * provider ids, title, genre, tags, ad tag and session. Setters and getters pass values through
 * with no checks, so null or empty values stay as given.
 */
package pl.prinodex.flexistats;

import java.util.List;

import pl.prinodex.flexistats.dto.SessionInfo;

/**
 * Stats payload used to build a report
 */
public class StatsPayload {

    public int mediaType;
    public String contentId;
    public String title;
    public String providerId;
    public SessionInfo sessionInfo;
    public String genre;
    public List<String> tags;
    public String adTag;

    public List<String> getTags() {
        return tags;
    }

    public String getGenre() {
        return genre;
    }

    public SessionInfo getSession() {
        return sessionInfo;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getTitle() {
        return title;
    }

    public String getContentId() {
        return contentId;
    }

    public String getAdTag() {
        return adTag;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * True only for a session whose sequence is 0, and false when no session is set. A sequence of
     * 3 gives false; a new SessionInfo, whose sequence defaults to 0, gives true.
     */
    public boolean isSessionStart() {
        return sessionInfo != null && sessionInfo.getSequence() == 0;
    }

    // Setters

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setSession(SessionInfo session) {
        this.sessionInfo = session;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    /**
     * The value is dropped; no field holds it.
     */
    public void setIgnored(String ignored) { }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

}
