/*
 * Translates statistics events delivered through EventBus subscriptions into calls on a Gemius
 * stream Player, reporting program and ad lifecycle events. The init handler creates the single
 * Player on the main thread and announces the program. Every other reporting handler returns at
 * once while player is still null, so events that arrive before that posted task runs are dropped.
 * Handlers route by event category: VIDEO goes through sendProgramEvent and ADVERT goes through
 * sendAdEvent. Both build fresh volume and resolution data, compute an offset from the event and
 * the session, and log before calling the Player. The playing flag and the current adId are state
 * that carries over from one event to the next.
 */
package pl.prinodex.gemiusaudience;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gemius.sdk.stream.AdData;
import com.gemius.sdk.stream.EventAdData;
import com.gemius.sdk.stream.EventProgramData;
import com.gemius.sdk.stream.Player;
import com.gemius.sdk.stream.PlayerData;
import com.gemius.sdk.stream.ProgramData;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

import pl.prinodex.commonutils.Logger2;
import pl.prinodex.flexistats.AbstractStatsReporter;
import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.StatsPayload;
import pl.prinodex.flexistats.dto.ContentKind;
import pl.prinodex.flexistats.events.BasicStatsEvent;
import pl.prinodex.flexistats.events.DefaultStatsEvent;
import pl.prinodex.flexistats.events.FlaggedStatsEvent;
import pl.prinodex.flexistats.events.TimedStatsEvent;
import pl.prinodex.flexistats.events.SimpleStatsEvent;
import pl.prinodex.flexistats.events.IndexedStatsEvent;
import pl.prinodex.flexistats.events.ReducedStatsEvent;
import pl.prinodex.flexistats.events.CountedStatsEvent;
import pl.prinodex.flexistats.events.TaggedStatsEvent;
import pl.prinodex.flexistats.events.MinimalStatsEvent;
import pl.prinodex.flexistats.events.LongStatsEvent;
import pl.prinodex.flexistats.events.RatedStatsEvent;
import pl.prinodex.flexistats.events.FilteredStatsEvent;
import pl.prinodex.flexistats.events.SearchStatsEvent;
import pl.prinodex.flexistats.events.ViewStatsEvent;
import pl.prinodex.flexistats.events.DimensionStatsEvent;
import pl.prinodex.flexistats.events.ClickStatsEvent;
import pl.prinodex.flexistats.events.ImpressionStatsEvent;
import pl.prinodex.flexistats.events.CompletionStatsEvent;
import pl.prinodex.flexistats.events.ExtendedStatsEvent;
import pl.prinodex.flexistats.events.MetricStatsEvent;
import pl.prinodex.flexistats.events.MidRollBlockStatsEvent;
import pl.prinodex.gemiusaudience.utils.DataFormatter;
import pl.prinodex.gemiusaudience.utils.StatsUtils;

public class GemiusStreamAdapter extends AbstractStatsReporter {

    /**
     * Null until the task posted by init runs successfully; isPlayerMissing checks it before any
     * handler reports.
     */
    public Player player;
    /**
     * Id of the current ad. It starts empty and is replaced by sendNewAd at each pre-roll or
     * mid-roll. If an ad event arrives while it is still empty, sendAdEvent fills it with a random
     * id, and nothing in this class resets it afterwards.
     */
    public String adId = "";
    public Context context;
    /**
     * True after a program PLAY and false after a program PAUSE; play(FlaggedStatsEvent) and
     * bufferingEnd resume the program only when it is true.
     */
    public boolean playing;
    public StreamInfo info;

    public GemiusStreamAdapter(Context applicationContext, StatsPayload streamInfo) {
        super(streamInfo);
        // The cast throws ClassCastException unless the payload is a StreamInfo, so construction
        // requires one.
        this.info = (StreamInfo) streamInfo;
        this.context = applicationContext;
    }

    /**
     * Player creation and newProgram are posted to the main looper, so they run later and
     * asynchronously, and handlers called before then return early. A second init keeps the
     * existing player but announces the program again. Failures, such as an empty tag list in
     * createPlayer, are caught here and leave player null.
     */
    @Subscribe
    public void init(final DimensionStatsEvent event) {
        try {
            // The player is created and the program announced on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (player == null) {
                            player = createPlayer(event);
                        }
                        sendNewProgram();
                    } catch (Exception e) {
                        if (Logger2.enabled) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (Logger2.enabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards a quality change as a program CHANGE_QUAL event; like the handlers below it, it
     * does nothing before init has created the player.
     */
    @Subscribe
    public void changeQuality(TaggedStatsEvent event) {

        if (isPlayerMissing())
            return;

        sendProgramEvent(Player.EventType.CHANGE_QUAL, event);
    }

    @Subscribe
    public void volumeChange(MinimalStatsEvent event) {

        if (isPlayerMissing())
            return;

        sendProgramEvent(Player.EventType.CHANGE_VOL, event);
    }

    @Subscribe
    public void breakAudience(ExtendedStatsEvent event) {

        if (isPlayerMissing())
            return;

        sendProgramEvent(Player.EventType.BREAK, event);
    }

    @Subscribe
    public void seek(TimedStatsEvent event) {

        if (isPlayerMissing())
            return;

        sendProgramEvent(Player.EventType.SEEK, event);
    }

    @Subscribe
    public void complete(LongStatsEvent event) {

        if (isPlayerMissing())
            return;

        sendProgramEvent(Player.EventType.COMPLETE, event);
    }

    /**
     * Resuming reports PLAY for either the program or the ad, chosen by category, and categories
     * other than VIDEO and ADVERT go unreported. A program PLAY also sets playing to true.
     */
    @Subscribe
    public void activityResumed(DefaultStatsEvent event) {

        if (isPlayerMissing())
            return;

        switch (event.getCategory()) {
            case VIDEO:
                sendProgramPlay(event, true);
                break;
            case ADVERT:
                sendAdPlay(event);

        }
    }

    @Subscribe
    public void activityPaused(ImpressionStatsEvent event) {

        if (isPlayerMissing())
            return;

        switch (event.getCategory()) {
            case VIDEO:
                sendProgramPause(event);
                break;
            case ADVERT:
                sendAdPause(event);
        }
    }

    /**
     * A new ad id is registered with newAd before its PLAY is sent. The PLAY and the later
     * COMPLETE from preRollEnd or advertCompleteAudience therefore share that id.
     */
    @Subscribe
    public void preRoll(IndexedStatsEvent event) {

        if (isPlayerMissing())
            return;

        sendNewAd();
        sendAdEvent(Player.EventType.PLAY, event);
    }

    @Subscribe
    public void preRollEnd(FilteredStatsEvent event) {

        if (isPlayerMissing())
            return;

        sendAdEvent(Player.EventType.COMPLETE, event);
    }

    @Subscribe
    public void midRoll(MetricStatsEvent event) {

        if (isPlayerMissing())
            return;

        sendNewAd();
        sendAdEvent(Player.EventType.PLAY, event);
    }

    @Subscribe
    public void play(SearchStatsEvent event) {
    }

    @Subscribe
    public void advertCompleteAudience(RatedStatsEvent event) {

        if (isPlayerMissing())
            return;

        sendAdEvent(Player.EventType.COMPLETE, event);
    }

    /**
     * Resumes the program only if it is already marked as playing, so a paused program stays
     * paused.
     */
    @Subscribe
    public void play(FlaggedStatsEvent event) {

        if (isPlayerMissing())
            return;

        if (!playing)
            return;

        sendProgramPlay(event, true);
    }

    /**
     * Ad buffering is ignored. For any other category a BUFFER event is sent, followed by PLAY
     * only if the program was playing. For example, playing=true gives BUFFER then PLAY, while
     * playing=false gives only BUFFER.
     */
    @Subscribe
    public void bufferingEnd(CountedStatsEvent event) {

        if (isPlayerMissing())
            return;

        if (event.getCategory() == ContentKind.ADVERT)
            return;

        sendProgramEvent(Player.EventType.BUFFER, event);

        if (!playing)
            return;

        sendProgramPlay(event, true);
    }

    @Subscribe
    public void playUi(BasicStatsEvent event) {

        if (isPlayerMissing())
            return;

        switch (event.getCategory()) {
            case VIDEO:
                sendProgramPlay(event, false);
                break;
            case ADVERT:
                sendAdPlay(event);
        }
    }

    /**
     * When a mid-roll block ends, the program is resumed with PLAY without checking playing, and
     * that PLAY sets playing to true.
     */
    @Subscribe
    public void endMidRollBlock(MidRollBlockStatsEvent event) {

        if (isPlayerMissing())
            return;

        sendProgramPlay(event, true);
    }

    @Subscribe
    public void play(ViewStatsEvent event) {

        if (isPlayerMissing())
            return;

        switch (event.getCategory()) {
            case VIDEO:
                sendProgramPlay(event, true);
                break;
            case ADVERT:
                sendAdPlay(event);
        }
    }

    @Subscribe
    public void updatePosition(ReducedStatsEvent event) {
    }

    @Subscribe
    public void pause(CompletionStatsEvent event) {

        if (isPlayerMissing())
            return;

        switch (event.getCategory()) {
            case VIDEO:
                sendProgramPause(event);
                break;
            case ADVERT:
                sendAdPause(event);
        }
    }

    /**
     * Sends CLOSE to the program or the ad according to category; the playing flag and adId keep
     * their values.
     */
    @Subscribe
    public void close(SimpleStatsEvent event) {

        if (isPlayerMissing())
            return;

        switch (event.getCategory()) {
            case VIDEO:
                sendProgramClose(event);
                break;
            case ADVERT:
                sendAdClose(event);
        }
    }

    @Subscribe
    public void nextMaterial(ClickStatsEvent event) {

        if (isPlayerMissing())
            return;

        sendProgramEvent(Player.EventType.NEXT, event);
    }

    public final boolean isPlayerMissing() {
        return player == null;
    }

    /**
     * The first session tag is used as the account, and get(0) throws on an empty list, which the
     * runnable in init catches. The player's context is set before the player is returned.
     */
    public final Player createPlayer(DimensionStatsEvent event) {
        PlayerData data = new PlayerData();
        data.setResolution(StatsUtils.formatResolution(event.getWidth(), event.getHeight()));
        data.setVolume(StatsUtils.getVolumePercentOrDefault(context));
        String account = info.getTags().get(0);

        Logger2.log("GemiusAudienceStream", "Player" +
                " - playerId: " + info.getPlayerId() +
                ", serverHost: " + info.getServerHost() +
                ", account: " + account +
                ", playerData: " + DataFormatter.describePlayer(data));

        Player player = new Player(info.getPlayerId(), info.getServerHost(), account, data);
        player.setContext(context);
        return player;
    }

    public final void sendNewProgram() {

        try {
            ProgramData programData = createProgramData();
            // newProgram, programEvent and adEvent all use the same key derived from the session
            // as their program id. Events therefore attach to the announced program as long as the
            // session stays the same.
            String programId = StatsUtils.formatUserKey(info.getSession());

            Logger2.log("GemiusAudienceStream", String.format(
                    "NewProgram - programId: %s, programData: %s",
                    programId, DataFormatter.describeProgram(programData)));

            player.newProgram(programId, programData);
        } catch (Exception e) {
            if (Logger2.enabled) {
                e.printStackTrace();
            }
        }
    }

    public final void sendNewAd() {

        try {
            String newAdId = StatsUtils.generateRandomId();
            // adId is assigned before createAdData and newAd run, so it changes even if either of
            // them throws.
            adId = newAdId;
            AdData data = createAdData();
            Logger2.log("GemiusAudienceStream", "NewAd" +
                    " - adId: " + newAdId +
                    ", adData: " + DataFormatter.describeAd(data));

            player.newAd(newAdId, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final ProgramData createProgramData() {
        boolean isChannel = false;

        // A zero session sequence marks a channel transmission. Any other value is reported
        // as non-channel.
        if (info.getSession().getSequence() == 0) {
            isChannel = true;
        }

        ProgramData data = new ProgramData();
        data.setName(StatsUtils.sanitizeString(info.getTitle()));
        data.setDuration(info.getMediaType());
        data.setProgramType(ProgramData.ProgramType.VIDEO);

        int transmissionType = StatsUtils.getTransmissionTypeCode(isChannel);
        data.setTransmissionType(transmissionType);

        // Channel and start time are only reported when the session value is zero
        if (isChannel) {
            data.setTransmissionChannel(StatsUtils.buildProgramTitle(info.getProviderId(), info.getTitle(), info.getPlayerId()));
            // The start time is the moment this program data is built, not the timestamp of any
            // event.
            data.setTransmissionStartTime(StatsUtils.formatUnixTime(new Date()));
        }

        // Volume and resolution are read at call time, so each announcement reflects the current
        // device state.
        data.setVolume(StatsUtils.getVolumePercent(context));
        data.setResolution(StatsUtils.getResolutionString());
        return data;
    }

    public final AdData createAdData() {
        AdData data = new AdData();
        data.setVolume(StatsUtils.getVolumePercent(context));
        data.setResolution(StatsUtils.getResolutionString());
        return data;
    }

    /**
     * Both event data builders set autoplay to true for every event; only volume and resolution
     * vary between calls.
     */
    public final EventProgramData createEventProgramData() {

        EventProgramData data = new EventProgramData();
        data.setAutoPlay(true);
        data.setVolume(StatsUtils.getVolumePercent(context));
        data.setResolution(StatsUtils.getResolutionString());
        return data;
    }

    public final EventAdData createEventAdData() {

        EventAdData data = new EventAdData();
        data.setAutoPlay(true);
        data.setVolume(StatsUtils.getVolumePercent(context));
        data.setResolution(StatsUtils.getResolutionString());
        return data;
    }

    /**
     * The flag is set before PLAY is sent, and sendProgramEvent catches its own errors, so playing
     * becomes true even when the report fails.
     */
    public final void sendProgramPlay(StatsEvent event, boolean buffering) {
        playing = true;
        sendProgramEvent(Player.EventType.PLAY, event);
    }

    public final void sendProgramPause(StatsEvent event) {
        playing = false;
        sendProgramEvent(Player.EventType.PAUSE, event);
    }

    public final void sendProgramEvent(Player.EventType eventType, StatsEvent event) {

        try {
            EventProgramData eventProgramData = createEventProgramData();
            String programId = StatsUtils.formatUserKey(info.getSession());

            // The offset comes from StatsUtils.getEventTime, which combines the event code widened
            // to long, the event timestamp and whether the session is at its start.
            int eventTime = StatsUtils.getEventTime(
                    (long) event.getCode(),
                    event.getTimestamp(),
                    info.isSessionStart()
            );

            Logger2.log("GemiusAudienceStream", "ProgramEvent" +
                    " - programId: " + programId +
                    ", eventType: " + eventType.name() +
                    ", offset: " + eventTime +
                    ", eventProgramData: " + DataFormatter.describeEventProgram(eventProgramData));

            player.programEvent(StatsUtils.formatUserKey(info.getSession()), eventTime, eventType, eventProgramData);

        } catch (Exception e) {
            if (Logger2.enabled) {
                e.printStackTrace();
            }
        }
    }

    public final void sendProgramClose(StatsEvent event) {
        sendProgramEvent(Player.EventType.CLOSE, event);
    }

    public final void sendAdPlay(StatsEvent event) {
        sendAdEvent(Player.EventType.PLAY, event);
    }

    public final void sendAdPause(StatsEvent event) {
        sendAdEvent(Player.EventType.PAUSE, event);
    }

    public final void sendAdClose(StatsEvent event) {
        sendAdEvent(Player.EventType.CLOSE, event);
    }

    /**
     * Ad events are reported against the current program id and the current adId. An ad event with
     * no earlier newAd, such as a resumed ad, gets a random id generated here without any newAd
     * call.
     */
    public final void sendAdEvent(Player.EventType eventType, StatsEvent event) {

        try {
            String requestedProgramId = StatsUtils.formatUserKey(info.getSession());
            // Reuse the current ad id, generating one if no ad was started
            if (adId == null || adId.isEmpty()) {
                adId = StatsUtils.generateRandomId();
            }

            String requestAdId = adId;
            int eventTime = StatsUtils.getEventTime(
                    (long) event.getCode(),
                    event.getTimestamp(),
                    info.isSessionStart()
            );
            EventAdData eventAdData = createEventAdData();

            Logger2.log("GemiusAudienceStream", "AdEvent" +
                    " - adId: " + requestAdId +
                    ", programId: " + requestedProgramId +
                    ", eventType: " + eventType.name() +
                    ", offset: " + eventTime +
                    ", eventAdData: " + DataFormatter.describeEventAd(eventAdData));

            player.adEvent(requestedProgramId, requestAdId, eventTime, eventType, eventAdData);

        } catch (Exception e) {
            if (Logger2.enabled) {
                e.printStackTrace();
            }
        }
    }
}
