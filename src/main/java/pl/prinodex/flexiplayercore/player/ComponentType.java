/*
 * Lists the kinds of player component, each paired with a short display label kept in its public
 * typeStr field.
 */
package pl.prinodex.flexiplayercore.player;

public enum ComponentType
{
    NATIVE( "Native" ),
    AUTH( "Auth" ),
    DRM( "DRM" ),
    QUALITY_OF_EXPERIENCE( "QoE" ),
    PLAYBACK( "Playback" ),
    ADVERT( "Advert" ),
    SUBTITLES( "Subtitles" ),
    OTHER( "Other" );

    ComponentType( String typeStr )
    {
        this.typeStr = typeStr;
    }

    public String typeStr;
}
