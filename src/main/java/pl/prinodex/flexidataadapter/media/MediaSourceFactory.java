/*
 * Turns a MediaDescriptor into the ordered list of Stream objects the player runs, and starts
 * advert loading. Each MediaSource is classified into a SourceType by whether it has a URL or a
 * DRM key and by its type. Sources may first be narrowed to the most common type and then become
 * QualityEntry values, and createSource wraps them in the stream class for that type with the DRM
 * callback registered through putCallback. buildSources interleaves advert items with slices of
 * content cut at percentage offsets. Callbacks and listeners are read when buildSources runs, so
 * set them first; release nulls the config and the callback map.
 */
package pl.prinodex.flexidataadapter.media;

import android.os.Build;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import pl.prinodex.flexidata.PlaybackStats;
import pl.prinodex.flexidata.drmcallbacks.DrmProvider;
import pl.prinodex.flexidata.quality.Quality;
import pl.prinodex.flexidata.quality.QualityEntry;
import pl.prinodex.flexidata.sources.Ad.AdListener;
import pl.prinodex.flexidata.sources.ClearSource;
import pl.prinodex.flexidata.sources.ClickableAd;
import pl.prinodex.flexidata.sources.DashSource;
import pl.prinodex.flexidata.sources.DrmSource;
import pl.prinodex.flexidata.sources.HdsSource;
import pl.prinodex.flexidata.sources.HlsSource;
import pl.prinodex.flexidata.sources.MultiSource;
import pl.prinodex.flexidata.sources.PlaceholderSource;
import pl.prinodex.flexidata.sources.PseudoWidevineSource;
import pl.prinodex.flexidata.sources.SecureSource;
import pl.prinodex.flexidata.sources.SimpleAd;
import pl.prinodex.flexidata.sources.SimpleSourceInfo;
import pl.prinodex.flexidata.sources.Stream;
import pl.prinodex.flexidataadapter.media.MediaDescriptor.AdvertConfig.AdvertType;
import pl.prinodex.flexidataadapter.media.adverts.AdvertFetcher;
import pl.prinodex.flexidataadapter.media.adverts.AdvertFetcher.AdvertsCallback;
import pl.prinodex.flexidataadapter.media.adverts.AdvertFetcher.RequestParams;
import pl.prinodex.flexidataadapter.media.adverts.AdvertRequest;

public class MediaSourceFactory {

    public MediaDescriptor config;
    /**
     * Filled by putCallback; createSource looks up the callback by type, so a type with no entry
     * passes a null provider.
     */
    public Map<SourceType, DrmProvider> callbacksByType = new HashMap<>();
    /**
     * Compared case-insensitively with each source label to choose the content type in
     * buildSources; null matches no label.
     */
    public String preferredQuality;
    public boolean allowWidevine = true;
    /**
     * When true, buildSources keeps only sources of the most common type before it builds
     * qualities.
     */
    public boolean filterSources = true;

    public View.OnClickListener clickListener;
    public AdListener adListener;

    public enum SourceType {PSEUDO, PSEUDO_IRDETO, PSEUDO_WIDEVINE, WIDEVINE, PLAIN}

    public MediaSourceFactory( MediaDescriptor descriptor ) {
        this.config = descriptor;
    }

    public void putCallback( DrmProvider callback, SourceType type ) {
        callbacksByType.put( type, callback );
    }

    /**
     * Decides by URL first, then by DRM key: a URL with type "dash" is WIDEVINE and with "direct"
     * is PLAIN; no URL but a key gives PSEUDO_WIDEVINE for "dash", else PSEUDO. Everything else,
     * such as a URL with type "hls" or neither URL nor key, falls to PLAIN.
     */
    public static SourceType getSourceType( MediaSource source ) {
        if ( source.url != null ) {

            if ( source.type.equalsIgnoreCase( "dash" ) ) {
                return SourceType.WIDEVINE;
            }
            else if ( source.type.equalsIgnoreCase( "direct" ) ) {
                return SourceType.PLAIN;
            }
        } else if (source.drm != null && source.drm.key != null) {
            if (source.type.equalsIgnoreCase( "dash")) {
                return SourceType.PSEUDO_WIDEVINE;
            }

            return SourceType.PSEUDO;
        }

        return SourceType.PLAIN;
    }

    /**
     * Counts the sources of each type and keeps, in input order, only those of the type with the
     * highest count. Example: two PSEUDO and one PLAIN keep the two PSEUDO entries. A null list
     * comes back as null, and an empty list or a list of one type comes back unchanged.
     */
    public static List<MediaSource> filterMediaSources( List<MediaSource> sources, boolean allowWidevine ) {
        if ( sources == null ) return sources;

        Log.d( "FlexiUtils", "filterMediaSourceList - list size: " + sources.size() );
        try {
            Map<SourceType, Integer> sourceCounts = new HashMap<>();
            for ( MediaSource mediaSource : sources ) {
                SourceType sourceType = getSourceType( mediaSource );

                int count = 1;
                if ( sourceCounts.containsKey( sourceType ) )
                    count += sourceCounts.get( sourceType );

                sourceCounts.put( sourceType, count );
            }

            // With one type, or none, nothing needs filtering, so the same list object is
            // returned.
            if ( sourceCounts.keySet().size() <= 1 ) return sources;

            SourceType selectedType = SourceType.WIDEVINE;
            int maxCount = -1;
            for ( SourceType type : sourceCounts.keySet() ) {
                int count = sourceCounts.get( type );

                // The >= lets a later type in the map's iteration order win a tie. WIDEVINE is
                // passed over when not allowed; because any count beats -1 and a second type
                // always exists here, the starting WIDEVINE is always replaced.
                if ( count >= maxCount ) {
                    if ( type == SourceType.WIDEVINE && !allowWidevine )
                        continue;

                    selectedType = type;
                    maxCount = count;
                }
            }

            List<MediaSource> filteredSourceList = new ArrayList<>();
            for ( MediaSource mediaSource : sources ) {
                if ( getSourceType( mediaSource ) != selectedType ) continue;

                filteredSourceList.add( mediaSource );
            }

            Log.d( "FlexiUtils", "filterMediaSourceList - result size: " + filteredSourceList.size() );

            return filteredSourceList;
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }

        return sources;
    }

    /**
     * Adds the placeholder only when it carries a source and the list does not already contain it,
     * so buildSources can call this before every content slice without repeating the metadata
     * entry.
     */
    public final void addUnique( List<Stream> sources, PlaceholderSource metaSource ) {
        if ( metaSource != null && metaSource.getSource() != null && !sources.contains( metaSource ) )
            sources.add( metaSource );
    }

    /**
     * Computes in float and truncates toward zero. Example: percentOf(25, 600000) is 150000, and
     * percentOf(1, 150) is 1.
     */
    public final int percentOf( int percent, int value ) {
        return (int) ( percent / 100f * value );
    }

    /**
     * Wraps the qualities in the stream class for the type and attaches that type's callback;
     * PSEUDO_WIDEVINE takes both the PSEUDO and the WIDEVINE callback. WIDEVINE returns null below
     * API 18, and so does PSEUDO_IRDETO, which has no case.
     */
    public final Stream createSource(SourceType sourceType, int offset, int duration, List<QualityEntry> sources) {
        MultiSource source = null;

        switch ( sourceType ) {
            case PSEUDO:
                source = new SecureSource(sources, offset, duration, callbacksByType.get(sourceType));
                break;
            case PLAIN:
                source = new ClearSource(sources, offset, duration);
                break;
            case PSEUDO_WIDEVINE:
                source = new PseudoWidevineSource(sources, offset, duration, callbacksByType.get(SourceType.PSEUDO), callbacksByType.get(SourceType.WIDEVINE));
                break;
            case WIDEVINE:
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
                    source = new DrmSource(sources, offset, duration, callbacksByType.get(sourceType));
                }
                break;
        }

        return source;
    }

    /**
     * Copies the length, age group, title and media type from the descriptor into a new stats
     * object; mediaSet, its header and its data must all be set.
     */
    public PlaybackStats buildSettings() {
        PlaybackStats settings = new PlaybackStats();
        settings.onSeek( config.mediaSet.data.duration );
        settings.onBuffering( config.mediaSet.header.ageGroup );
        settings.onTitleChanged( config.mediaSet.header.title );
        settings.onSourceChanged( config.mediaSet.data.mediaType );

        return settings;
    }


    public MediaDescriptor getConfig() {
        return this.config;
    }



    /**
     * Keys each track's URL by its position in track order; a repeated position keeps its first
     * place in the order but takes the last URL.
     */
    public final Map<Integer, String> toHitMap( Vector<TrackInfo> tracks ) {
        Map<Integer, String> map = new LinkedHashMap<>();
        for ( TrackInfo info : tracks ) {
            map.put( info.position, info.url );
        }

        return map;
    }

    /**
     * Interleaves advert items with slices of the main content. Offsets and durations are in
     * milliseconds; data.duration is the content length in seconds.
     */
    public List<Stream> buildSources( int offset, List<MediaItem> mediaItems, MediaItem metadataSource ) {

        List<Stream> sources = new ArrayList<>();

        // Example: a data.duration of 600 gives 600000, the length that every content slice below
        // is measured against.
        int duration = config.mediaSet.data.duration * 1000; // milliseconds
        List<MediaSource> mediaSources = config.mediaSet.data.sources;

        // Filtering runs before the qualities are built and the type is chosen, so both see only
        // the kept sources.
        if ( filterSources ) {
            mediaSources = filterMediaSources( mediaSources, allowWidevine );
        }

        List<QualityEntry> qualities = toQualities( mediaSources );

        // A source without a label matches nothing. The last label matching preferredQuality
        // decides the type.
        SourceType mediaType = getSourceType( mediaSources.get( 0 ) );
        for ( MediaSource mediaSource : mediaSources ) {
            if ( mediaSource.label != null && mediaSource.label.equalsIgnoreCase( preferredQuality ) )
                mediaType = getSourceType( mediaSource );
        }


        // Built even without metadata; addUnique adds it only when it carries a source.
        PlaceholderSource metaSource = new PlaceholderSource( toMetadata( metadataSource ) );
        Stream defaultSource;

        Stream multiSource;
        int seek = 0;

        // Without adverts, the result is the placeholder, when it has a source, followed by one
        // content stream from offset with duration 0.
        if ( mediaItems == null || mediaItems.isEmpty() ) {
            defaultSource = createSource( mediaType, offset, 0, qualities );

            addUnique( sources, metaSource );
            sources.add( defaultSource );


            return sources;
        }

        int previousOffset = 0;
        for ( int i = 0; i < mediaItems.size(); i++ ) {
            // Block values other than 0, 1 and 2 are skipped, and the advert stream class follows
            // the block: HDS for 0, HLS for 2 and DASH for 1.
            switch ( mediaItems.get( i ).block ) {
                case 0:
                    // Pre-roll slot; duration is seconds, converted to milliseconds. Each advert
                    // needs at least one stream.
                    multiSource = new HdsSource( new QualityEntry( mediaItems.get( i ).streams.get( 0 ).streamUrl, new Quality( "320p" ) ), mediaItems.get( i ).duration * 1000L, new ClickableAd( mediaItems.get( i ).link, mediaItems.get( i ).emittedUrl, mediaItems.get( i ).clickedUrl, toHitMap( mediaItems.get( i ).tracks ), clickListener, adListener ) );
                    sources.add( multiSource );

                    if ( i + 1 < mediaItems.size() ) {
                        // A following mid-roll gets content from offset for its offset percent of
                        // the length. A following block 1 gets the full length from 0. A
                        // following block 0 adds nothing.
                        if ( mediaItems.get( i + 1 ).block == 2 ) {
                            addUnique( sources, metaSource );

                            // Example: a next offset of 25 with a length of 600000 ms gives a
                            // slice of 150000 that starts at offset.
                            seek = percentOf( mediaItems.get( i + 1 ).offset, duration );
                            sources.add( createSource( mediaType, offset, seek, qualities ) );
                        } else if ( mediaItems.get( i + 1 ).block == 1 ) {
                            addUnique( sources, metaSource );
                            sources.add( createSource( mediaType, 0, duration, qualities ) );
                        }
                    } else {
                        // A pre-roll that ends the list is followed by the full content from 0.
                        addUnique( sources, metaSource );
                        sources.add( createSource( mediaType, 0, duration, qualities ) );
                    }

                    break;

                case 2:
                    // Tracks the offset, read as a percentage, of the current mid-roll break.
                    if ( previousOffset != mediaItems.get( i ).offset ) {
                        previousOffset = mediaItems.get( i ).offset;
                    }

                    multiSource = new HlsSource( new QualityEntry( mediaItems.get( i ).streams.get( 0 ).streamUrl, new Quality( "320p" ) ), mediaItems.get( i ).duration * 1000L, new ClickableAd( mediaItems.get( i ).link, mediaItems.get( i ).emittedUrl, mediaItems.get( i ).clickedUrl, toHitMap( mediaItems.get( i ).tracks ), clickListener, adListener ) );
                    sources.add( multiSource );

                    if ( i + 1 < mediaItems.size() ) {
                        // Content resumes only when the next item starts a different break.
                        // Example: offset 25 and a duration of 600 give seek 150000.
                        if ( mediaItems.get( i ).offset != mediaItems.get( i + 1 ).offset ) {
                            // Rounds down to whole seconds before scaling, unlike percentOf:
                            // offset 25 and a length of 601 seconds give 150000, not 150250.
                            seek = (int) ( previousOffset / 100f * config.mediaSet.data.duration ) * 1000;

                            // The next break's offset, computed with percentOf on milliseconds,
                            // becomes the slice duration; when the next item is not a mid-roll,
                            // the duration becomes 0.
                            int duration2 = percentOf( mediaItems.get( i + 1 ).offset, duration );
                            if ( mediaItems.get( i + 1 ).block != 2 )
                                duration2 = 0;

                            sources.add( createSource( mediaType, seek, duration2, qualities ) );
                        }
                    }

                    break;

                case 1:
                    // Block 1 adds only the advert and no content after it.
                    multiSource = new DashSource( new QualityEntry( mediaItems.get( i ).streams.get( 0 ).streamUrl, new Quality( "320p" ) ), mediaItems.get( i ).duration * 1000L, new ClickableAd( mediaItems.get( i ).link, mediaItems.get( i ).emittedUrl, mediaItems.get( i ).clickedUrl, toHitMap( mediaItems.get( i ).tracks ), clickListener, adListener ) );
                    sources.add( multiSource );
                    break;
            }
        }

        // A trailing timed advert other than DASH still needs the rest of the content. The count
        // of timed sources picks the mediaItems entry whose offset sets the resume point.
        defaultSource = sources.get( sources.size() - 1 );
        if ( defaultSource.isTimed() && !( defaultSource instanceof DashSource ) ) {
            int result = 0;
            for ( Stream source : sources ) {
                if ( source.isTimed() )
                    ++result;
            }

            seek = (int) ( mediaItems.get( result - 1 ).offset / 100f * config.mediaSet.data.duration ) * 1000;
            sources.add( createSource( mediaType, seek, 0, qualities ) );
        }

        return sources;
    }

    /**
     * Returns null when the header lists no subtitles; otherwise it returns one entry per
     * language, in HashMap order.
     */
    public List<SubtitleInfo> getSubtitles() {
        List<SubtitleInfo> subList = config.mediaSet.header.subtitles;

        if (subList == null || subList.isEmpty()) {
            return null;
        } else {
            Map<String, SubtitleInfo> map = new HashMap<>();

            SubtitleInfo sub;
            SubtitleInfo existingSub;

            for (SubtitleInfo subtitleInfo : config.getSubtitleList()) {
                // A track with format UNKNOWN gives a null name and is dropped; a null format
                // throws here.
                if (subtitleInfo.formatName() == null)
                    continue;

                sub = new SubtitleInfo();
                sub.isDefault = subtitleInfo.isDefault;
                sub.setFormatFromName( subtitleInfo.formatName() );
                sub.language = subtitleInfo.language;
                sub.subtitleUrl = subtitleInfo.subtitleUrl;

                // A later track of the same language replaces the earlier one only when the
                // earlier one is SRT. Example: SRT then STL keeps STL, and STL then SRT also keeps
                // STL.
                if (map.containsKey(subtitleInfo.language)) {
                    existingSub = map.get(subtitleInfo.language);
                    if (existingSub.format == SubtitleInfo.SubtitleFormat.STL || existingSub.format != SubtitleInfo.SubtitleFormat.SRT) {
                        continue;
                    }
                }

                map.put(subtitleInfo.language, subtitleInfo);
            }

            return new ArrayList<SubtitleInfo>(map.values());
        }
    }

    /**
     * A null item gives null; otherwise the item's URL, offset, duration and tracking links are
     * wrapped in a SimpleAd.
     */
    public final SimpleAd toMetadata( MediaItem item ) {
        SimpleAd source = null;
        if ( item != null ) {
            source = new SimpleAd( item.url, item.offset, item.duration, item.emittedUrl, item.clickedUrl, item.link );
        }

        return source;
    }

    /**
     * Keeps input order and drops sources that give no entry: a PLAIN source without a URL, which
     * has neither URL nor key, is skipped. Key-based types use the DRM key value as the URL and
     * the language as the label; getSourceType never returns PSEUDO_IRDETO, and no case handles
     * it.
     */
    public final List<QualityEntry> toQualities( List<MediaSource> sources ) {
        List<QualityEntry> qualities = new ArrayList<>();

        for ( MediaSource source : sources ) {
            QualityEntry entry = null;

            switch ( getSourceType( source ) ) {
                case PLAIN:
                    if ( source.url != null ) {
                        entry = new QualityEntry( source.url, new Quality( source.label ) );
                    }
                    break;
                case PSEUDO:
                    SimpleSourceInfo simpleSourceInfo = new SimpleSourceInfo();
                    simpleSourceInfo.setUrl(source.drm.key.keyValue);
                    simpleSourceInfo.setLabel(source.language);

                    entry = new QualityEntry( simpleSourceInfo, new Quality( source.label ) );
                    break;
                case WIDEVINE:
                    if ( source.url != null )
                        entry = new QualityEntry( source.url, new Quality( source.label ) );
                    break;
                case PSEUDO_WIDEVINE:
                    SimpleSourceInfo simpleSourceInfoWidevine = new SimpleSourceInfo();
                    simpleSourceInfoWidevine.setUrl(source.drm.key.keyValue);
                    simpleSourceInfoWidevine.setLabel(source.language);

                    entry = new QualityEntry( simpleSourceInfoWidevine, new Quality( source.label ) );
                    break;
            }

            if ( entry != null )
                qualities.add( entry );
        }

        return qualities;
    }

    /**
     * After release the factory cannot build again: config and the callback map are null, so later
     * calls that read them throw.
     */
    public void release() {
        callbacksByType.clear();
        callbacksByType = null;
        config = null;
        clickListener = null;
        adListener = null;
    }

    public void setClickListener( View.OnClickListener clickListener ) {
        this.clickListener = clickListener;
    }

    public void setAdListener( AdListener adListener ) {
        this.adListener = adListener;
    }

    /**
     * Without advert settings, the callback runs at once with three nulls and nothing is fetched.
     * Otherwise one URL is built for each type from the content length, and all three requests go
     * to a new AdvertFetcher in overlay, video, swirly order.
     */
    public void loadAds( RequestParams requestParams, final AdvertsCallback adsListener ) {

        if ( config.advertConfig == null ) {
            adsListener.onAdvertsLoaded( null, null, null );
            return;
        }

        AdvertFetcher fetcher = new AdvertFetcher();

        String overlayUrl = AdvertFetcher.buildAdvertUrl( config.mediaSet.data.duration, config.advertConfig, AdvertType.OVERLAY, requestParams );
        String videoUrl = AdvertFetcher.buildAdvertUrl( config.mediaSet.data.duration, config.advertConfig, AdvertType.VIDEO, requestParams );
        String swirlyUrl = AdvertFetcher.buildAdvertUrl( config.mediaSet.data.duration, config.advertConfig, AdvertType.SWIRLY, requestParams );

        List<AdvertRequest> requests = Arrays.asList( new AdvertRequest( AdvertType.OVERLAY, overlayUrl ), new AdvertRequest( AdvertType.VIDEO, videoUrl ), new AdvertRequest( AdvertType.SWIRLY, swirlyUrl ) );
        fetcher.loadAdverts( requests, requestParams, adsListener );
    }
}
