/*
 * Signals that a Player2 reached a named point in playback, such as buffering, a seek, an ad roll
 * phase, a quality change or completion. The kind is fixed at construction. The source player is
 * stored in the currentSource field inherited from PlayerSession.
 */
package pl.prinodex.flexiplayercore.player;

public class PlayerEvent extends PlayerSession {

    public PlayerEventType eventType;

    /**
     * The BEGIN_ and END_ constants come in matching pairs for each pre-, mid- and post-roll phase
     * and for each roll block. PLAYBACK_COMPLETED_LAST_ELEMENT is a separate kind from
     * PLAYBACK_COMPLETED.
     */
    public enum PlayerEventType {
        BEGIN_DRM,
        BEGIN_MID_ROLL, BEGIN_MID_ROLL_BLOCK, BEGIN_POST_ROLL_BLOCK, BEGIN_POST_ROLL,
        BEGIN_PRE_ROLL_BLOCK, BEGIN_PRE_ROLL,
        BUFFERING,
        CHANGE_QUALITY, CHANGE_AUDIO,
        CONTACT, CYCLE,
        END_MID_ROLL, END_MID_ROLL_BLOCK, END_POST_ROLL_BLOCK, END_POST_ROLL,
        END_PRE_ROLL_BLOCK, END_PRE_ROLL,
        FIRST_FRAME_PLAYED, FIRST_FRAME_PROPER_MATERIAL, FIRST_PLAY,
        INIT,
        MEDIA_PLAYER_INFO,
        NEXT_MATERIAL,
        ON_EMITTED, PAUSE, PLAY, PLAYBACK_COMPLETED, PLAYBACK_COMPLETED_LAST_ELEMENT,
        PLAYERS_CREATED, QUALITIES_AVAILABLE,
        RESTART,
        SEEK, SEEK_COMPLETED,
        SHOW_SWIRLY, STOP,
        UPDATE_POSITION,
        VIDEO_SIZE_CHANGED,
        WATCHED_PERCENT, BITRATE, STREAMING_SPEED_CHANGE
    }

    public PlayerEvent(PlayerEventType eventType, Player2 source) {
        this.eventType = eventType;
        currentSource = source;
    }

    public PlayerEventType getEventType() {
        return eventType;
    }
}
