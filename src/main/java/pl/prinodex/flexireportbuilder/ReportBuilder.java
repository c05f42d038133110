package pl.prinodex.flexireportbuilder;

import android.content.Context;

import pl.prinodex.flexidataadapter.media.MediaDescriptor;
import pl.prinodex.flexistats.AbstractStatsReporter;
import pl.prinodex.flexistats.dto.SessionInfo;
import pl.prinodex.gemiusaudience.GemiusStreamAdapter;
import pl.prinodex.gemiusaudience.StreamInfo;
import pl.prinodex.gemiusprism.GemiusPrismTracker;
import pl.prinodex.gemiusprism.PrismPlayerData;

/**
 * Builds stats reporters
 */
public class ReportBuilder {

    /**
     * Builds reporter used to mark reports for GemiusPrism
     *
     * @param mediaDescriptor descriptor of the media
     * @param context context
     * @return initialized reporter
     */
    public static AbstractStatsReporter createPrismReport(
            final MediaDescriptor mediaDescriptor,
            Context context, String adTag, String channelName, String contentName) {
        // Any exception while reading the descriptor, such as a null field along the path, returns
        // null instead of a reporter.
        try {
            // Returns null when there is no prism block. Callers must expect a null reporter in
            // both this case and the failure case.
            if (mediaDescriptor.programInfo.prism == null) {
                return null;
            }
            // Session id and sequence come from the media set, not the prism block; the sequence is
            // the item's cpid. A sequence of 0 is what StatsPayload.isSessionStart treats as a start.
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.setSessionId(mediaDescriptor.mediaSet.sessionId);
            sessionInfo.setSequence(mediaDescriptor.mediaSet.sourceCount);

            PrismPlayerData playerData = new PrismPlayerData();
            playerData.setSiteName(mediaDescriptor.programInfo.prism.siteName);
            playerData.setGenre(mediaDescriptor.programInfo.prism.genre);
            playerData.setTags(mediaDescriptor.programInfo.prism.tags);
            playerData.setTitle(mediaDescriptor.programInfo.prism.title);
            playerData.setProviderId(mediaDescriptor.programInfo.prism.providerId);
            playerData.setMediaType(mediaDescriptor.programInfo.prism.mediaType);
            playerData.setContentId(mediaDescriptor.programInfo.prism.contentId);
            playerData.setSession(sessionInfo);
            playerData.setAdTag(adTag);
            playerData.setChannelName(channelName);
            playerData.setContentName(contentName);

            return new GemiusPrismTracker(context, playerData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds reporter used to mark reports for GemiusAudience
     *
     * @param mediaDescriptor descriptor of the media
     * @param context context
     * @return initialized reporter
     */
    public static AbstractStatsReporter createAudienceReport(final MediaDescriptor mediaDescriptor,
            Context context, String playerId, String programName) {
        // A failure anywhere below, including a missing media set or provider, is logged and
        // turned into a null reporter.
        try {
            // Returns null when there is no audience block, the same result as a failed build.
            if (mediaDescriptor.programInfo.audience == null) {
                return null;
            }

            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.setSessionId(mediaDescriptor.mediaSet.sessionId);
            sessionInfo.setSequence(mediaDescriptor.mediaSet.sourceCount);

            StreamInfo streamInfo = new StreamInfo();
            streamInfo.setContentId(mediaDescriptor.programInfo.audience.contentId);
            streamInfo.setGenre(mediaDescriptor.programInfo.audience.genre);
            streamInfo.setProgramId(mediaDescriptor.programInfo.audience.programId);
            // The descriptor holds duration as a string. "90" becomes 90, while "1.5", " 90" or
            // null become 0.
            streamInfo.setDuration(parseIntOrZero(mediaDescriptor));
            streamInfo.setSession(sessionInfo);
            streamInfo.setMediaType(mediaDescriptor.programInfo.audience.mediaType);
            streamInfo.setServerHost(mediaDescriptor.programInfo.audience.serverHost);
            streamInfo.setAccount(mediaDescriptor.programInfo.audience.account);
            streamInfo.setAdId(mediaDescriptor.programInfo.audience.adId);
            streamInfo.setTitle(mediaDescriptor.programInfo.audience.title);
            // The provider id comes from the media set, not the audience block. A null provider
            // there throws and makes the whole method return null.
            streamInfo.setProviderId(mediaDescriptor.mediaSet.provider.providerId);
            streamInfo.setIgnored(mediaDescriptor.programInfo.audience.ignored);
            streamInfo.setTags(mediaDescriptor.programInfo.audience.tags);
            streamInfo.setPlayerId(playerId);
            streamInfo.setProgramName(programName);

            return new GemiusStreamAdapter(context, streamInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tries to parse the audience duration as integer
     *
     * @return parsed value or 0 if parsing failed
     */
    public static int parseIntOrZero(MediaDescriptor mediaDescriptor) {
        try {
            // Any failure, including a null audience block or null duration, yields 0 rather than
            // an exception.
            return Integer.parseInt(mediaDescriptor.programInfo.audience.duration);
        } catch (Exception e) {
            return 0;
        }
    }
}
