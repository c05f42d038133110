/*
 * Describes a playback failure raised by a Player2. The failure kind comes from a fixed catalogue
 * that pairs each numeric code with a ComponentType. A free-text detail and a recoverable flag can
 * be attached later. Extending PlayerSession lets the constructor record the failing player in the
 * inherited currentSource field, so errors and events share the same accessors for their source.
 */
package pl.prinodex.flexiplayercore.player;

public class PlayerError extends PlayerSession {

    /**
     * Codes are grouped by leading digits: DASH rows are 1000xx, MP4 rows 3000xx and Irdeto rows
     * 9000xx. The DASH and MP4 rows mirror each other by their last digits; for example, decoder
     * init is 100050 and 300050. Creation failures share the 72000x range.
     */
    public enum PlayerErrorType {
        DASH_SOURCE_ERROR(100010, ComponentType.PLAYBACK),
        DASH_RENDERER_ERROR(100020, ComponentType.PLAYBACK),
        DASH_UNEXPECTED_ERROR(100030, ComponentType.OTHER),
        DASH_LICENSE_KEY_EXPIRED_ERROR(100040, ComponentType.DRM),
        DASH_MEDIACODEC_CRYPTO_ERROR(100041, ComponentType.NATIVE),
        DASH_DECODER_INIT_ERROR(100050, ComponentType.NATIVE),
        DASH_BEHIND_LIVE_WINDOW_ERROR(100060,ComponentType.PLAYBACK),

        ANDROID_INTERNAL_ERROR(200000, ComponentType.OTHER),
        MP4_SOURCE_ERROR(300010, ComponentType.PLAYBACK),
        MP4_RENDERER_ERROR(300020, ComponentType.PLAYBACK),
        MP4_UNEXPECTED_ERROR(300030, ComponentType.OTHER),
        MP4_LICENSE_KEY_EXPIRED_ERROR(300040, ComponentType.DRM),
        MP4_MEDIACODEC_CRYPTO_ERROR(300041, ComponentType.NATIVE),
        MP4_DECODER_INIT_ERROR(300050, ComponentType.NATIVE),
        MP4_BEHIND_LIVE_WINDOW_ERROR(300060, ComponentType.PLAYBACK),

        LICENSE_LIMIT_ERROR(400010, ComponentType.PLAYBACK),
        PSEUDO_DRM_ERROR(710000, ComponentType.DRM),
        PLAYER_CREATION_FAILED(720000, ComponentType.OTHER),
        NO_SUPPORTED_SOURCES(730000, ComponentType.NATIVE),
        EMPTY_MEDIA_SOURCE_URL(740000, ComponentType.NATIVE),
        PRE_PLAY_DOWNLOAD_ERROR(750000, ComponentType.NATIVE),
        PLAYER_CREATION_FAILED_NO_LISTENER(720001, ComponentType.OTHER),
        PLAYER_CREATION_FAILED_CREATION_TIMEOUT(720002, ComponentType.OTHER),
        PLAYER_CREATION_FAILED_UA_NULL(720003, ComponentType.OTHER),
        PLAYER_CREATION_FAILED_URL_NULL(720004, ComponentType.OTHER),
        PLAYER_CREATION_FAILED_URL_UNREACHABLE(720005, ComponentType.OTHER),
        PLAYER_CREATION_FAILED_EXTENSION_UNSUPPORTED(720006, ComponentType.NATIVE),
        PLAYER_CREATION_FAILED_MEDIA_UNSUPPORTED(720007, ComponentType.NATIVE),

        IRDETO_CONNECTIVITY_ERROR(900010, ComponentType.PLAYBACK),
        IRDETO_DRM_ERROR(900020, ComponentType.DRM),
        IRDETO_INTERNAL_ERROR(900030, ComponentType.OTHER),
        IRDETO_LICENSE_UPDATE_ERROR(900040, ComponentType.OTHER),
        IRDETO_PLAYBACK_ERROR(900050, ComponentType.PLAYBACK);

        public int mCode ;
        /**
         * Starts null. Each enum constant is a single shared instance, so a message set through
         * setErrorMessage is seen by every holder of that same constant.
         */
        public String mErrorMessage;
        public ComponentType mErrorType;

        PlayerErrorType(int code, ComponentType type)
        {
            mCode = code;
            mErrorType = type;
        }

        public int getCode()
        {
            return mCode;
        }

        public String getErrorMessage()
        {
            return mErrorMessage;
        }

        /**
         * Reads typeStr from the ComponentType given to the constructor. For example,
         * DASH_LICENSE_KEY_EXPIRED_ERROR reads it from DRM and IRDETO_PLAYBACK_ERROR from
         * PLAYBACK.
         */
        public String getTypeStr()
        {
            return mErrorType.typeStr;
        }

        public void setErrorMessage(String message)
        {
            mErrorMessage = message;

        }
    }

    public PlayerErrorType errorType;
    public String detail;
    public String message;
    public boolean recoverable;

    /**
     * Only the source and the kind are set here. detail and message stay null and recoverable
     * stays false until a setter or a direct field write changes them.
     */
    public PlayerError(PlayerErrorType errorType, Player2 source) {
        this.currentSource = source;
        this.errorType = errorType;
    }

    public PlayerError(PlayerErrorType errorType, Player2 source, StackTraceElement[] sysDetail) {
        this.currentSource = source;
        this.errorType = errorType;
    }

    public PlayerErrorType getErrorType() {
        return errorType;
    }

    public String getDetail() {
        return detail;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    public void setRecoverable(boolean recoverable) {
        this.recoverable = recoverable;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Prints only the error kind, for example PlayerError{mError=MP4_SOURCE_ERROR]. It leaves out
     * detail, message, recoverable and the source.
     */
    @Override
    public String toString() {
        return "PlayerError{" +
                "mError=" + errorType +
                '}';
    }
}
