/*
 * Describes what to play, built by MainBaseActivity from intent extras. The four sources are fixed
 * at construction. The share link and next material are optional, and their setters return this so
 * the calls can be chained.
 */
package com.altevel.common_plugin.polsatsport.data.article;

import pl.prinodex.flexidataadapter.media.uiobjects.MediaItem;

/**
 * A media item to play. The preplay data comes from the embedded JSON if there is one, else from
 * the media id (which is the preplay URL), else by content id and path over JSON-RPC.
 */
public class Media {
    private final String mediaId;
    private final String preplayJson;
    /**
     * This is 0 when the intent carried no cpid.
     */
    private final int cpid;
    private final String cpidPath;
    private String shareUrl;
    /**
     * MainBaseActivity sets this only when the intent also names a next item.
     */
    private MediaItem nextMaterial;

    public Media(String mediaId, String preplayJson, int cpid, String cpidPath) {
        this.mediaId = mediaId;
        this.preplayJson = preplayJson;
        this.cpid = cpid;
        this.cpidPath = cpidPath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getPreplayJson() {
        return preplayJson;
    }

    public int getCpid() {
        return cpid;
    }

    public String getCpidPath() {
        return cpidPath;
    }

    /** The link the player's share panel copies or sends. */
    public String getShareUrl() {
        return shareUrl;
    }

    public Media setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    /** The material offered at the tail marker, or null. */
    public MediaItem getNextMaterial() {
        return nextMaterial;
    }

    public Media setNextMaterial(MediaItem nextMaterial) {
        this.nextMaterial = nextMaterial;
        return this;
    }
}
