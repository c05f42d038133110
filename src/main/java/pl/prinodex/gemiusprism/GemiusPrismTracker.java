/*
 * Receives player statistics events from an EventBus and forwards them to a PlaybackTracker client
 * as labelled playback or advert hits. The constructor casts the payload to PrismPlayerData and
 * creates the client only when the payload has a title and tags. Otherwise client stays null and
 * every handler returns at once. Each handler logs the event class with the content id, then sends
 * a fixed label with site, content id, genre, media type, tags and title, all read from prismData
 * at call time. Position updates can raise one 90 percent hit, guarded by watched90Sent.
 */
package pl.prinodex.gemiusprism;

import android.content.Context;

import org.greenrobot.eventbus.Subscribe;

import pl.prinodex.flexistats.AbstractStatsReporter;
import pl.prinodex.flexistats.StatsManager;
import pl.prinodex.flexistats.StatsPayload;
import pl.prinodex.flexistats.events.BasicStatsEvent;
import pl.prinodex.flexistats.events.ClickStatsEvent;
import pl.prinodex.flexistats.events.CompletionStatsEvent;
import pl.prinodex.flexistats.events.DimensionStatsEvent;
import pl.prinodex.flexistats.events.ExtendedStatsEvent;
import pl.prinodex.flexistats.events.IndexedStatsEvent;
import pl.prinodex.flexistats.events.LabeledStatsEvent;
import pl.prinodex.flexistats.events.LayeredStatsEvent;
import pl.prinodex.flexistats.events.LongStatsEvent;
import pl.prinodex.flexistats.events.MetricStatsEvent;
import pl.prinodex.flexistats.events.MinimalStatsEvent;
import pl.prinodex.flexistats.events.PlainStatsEvent;
import pl.prinodex.flexistats.events.RangedStatsEvent;
import pl.prinodex.flexistats.events.RankedStatsEvent;
import pl.prinodex.flexistats.events.ReducedStatsEvent;
import pl.prinodex.flexistats.events.ScoredStatsEvent;
import pl.prinodex.flexistats.events.SearchStatsEvent;
import pl.prinodex.flexistats.events.SimpleStatsEvent;
import pl.prinodex.flexistats.events.SizedStatsEvent;
import pl.prinodex.flexistats.events.SortedStatsEvent;
import pl.prinodex.flexistats.events.TaggedStatsEvent;
import pl.prinodex.flexistats.events.TimedStatsEvent;
import pl.prinodex.flexistats.events.ViewStatsEvent;
import pl.prinodex.gemiusprismclient.PlaybackTracker;

public class GemiusPrismTracker extends AbstractStatsReporter {

	/**
	 * Stays null when hasValidData failed in the constructor; isDisabled is true exactly in that
	 * case.
	 */
	public PlaybackTracker client;
	public PrismPlayerData prismData;
	/**
	 * Set when the position-based 90 percent hit goes out; nothing in this class clears it.
	 */
	public boolean watched90Sent;

	public GemiusPrismTracker(Context context, StatsPayload statsPayload) {
		super(statsPayload);

		// Throws ClassCastException for any other payload type. This must run before hasValidData,
		// which reads prismData.
		prismData = (PrismPlayerData) statsPayload;
		if (hasValidData()) {
			StatsManager statsManager = StatsManager.getInstance();
			// Reading the first tag depends on hasValidData having rejected a null or empty tag
			// list.
			client = new PlaybackTracker(
					context,
					statsPayload.getTitle(),
					statsPayload.getTags().get(0),
					statsManager.getToken(),
					null,
					statsPayload.getAdTag());

			client.flush();
			// The customer and source codes come from the channel and content names, not from the
			// title or tag passed above.
			client.setCustomerCode(prismData.getChannelName());
			client.setSourceCode(prismData.getContentName());
		}
	}

	public final boolean isDisabled() {
		return client == null;
	}

	/**
	 * The block start and end handlers share one shape: the event's secondary value goes eighth,
	 * and the fixed -666 goes ninth, where single-ad handlers pass the event's primary value.
	 */
	@Subscribe
	public void beginMidRollBlock(ExtendedStatsEvent event) {
		// Every handler begins with this guard, so neither a log nor a hit is made when the
		// constructor skipped the client.
		if (isDisabled()) {
			return;
		}
		// The log comes before the hit, with the content id as its parameter.
		logParameter(event.getClass(), prismData.getContentId());

		// Advert hits take 13 arguments. Here and in every other hit in this class, the site name
		// is sent twice, as the second and fourth.
		client.reportAdvertHits("Odtwarzanie/MidRoll_StartBloku",
								prismData.getSiteName(),
								prismData.getContentId(),
								prismData.getSiteName(),
								null,
								prismData.getGenre(),
								prismData.getMediaType(),
								event.getSecondaryValue(),
								-666,
								null,
								0,
								prismData.getTags(),
								prismData.getTitle());
	}

	/**
	 * Each event class has its own handler in this class; this one maps RangedStatsEvent to the
	 * post-roll block start.
	 */
	@Subscribe
	public void beginPostRollBlock(RangedStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportAdvertHits("Odtwarzanie/PostRoll_StartBloku",
								prismData.getSiteName(),
								prismData.getContentId(),
								prismData.getSiteName(),
								null,
								prismData.getGenre(),
								prismData.getMediaType(),
								event.getSecondaryValue(),
								-666,
								null,
								0,
								prismData.getTags(),
								prismData.getTitle());
	}

	/**
	 * Marks a single pre-roll ad, so the ninth argument is the event's primary value rather than
	 * -666.
	 */
	@Subscribe
	public void beginPreRoll(IndexedStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportAdvertHits("Odtwarzanie/PreRoll",
								prismData.getSiteName(),
								prismData.getContentId(),
								prismData.getSiteName(),
								null,
								prismData.getGenre(),
								prismData.getMediaType(),
								event.getSecondaryValue(),
								event.getPrimaryValue(),
								null,
								0,
								prismData.getTags(),
								prismData.getTitle());
	}

	/**
	 * Opens the pre-roll block; its closing counterpart is endPreRollBlock.
	 */
	@Subscribe
	public void beginPreRollBlock(LayeredStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportAdvertHits("Odtwarzanie/PreRoll_StartBloku",
								prismData.getSiteName(),
								prismData.getContentId(),
								prismData.getSiteName(),
								null,
								prismData.getGenre(),
								prismData.getMediaType(),
								event.getSecondaryValue(),
								-666,
								null,
								0,
								prismData.getTags(),
								prismData.getTitle());
	}

	/**
	 * Requires non-null prismData, a non-empty title and a non-empty tag list. The constructor
	 * reads tags.get(0), so an empty list would throw there.
	 */
	public final boolean hasValidData() {
		return prismData != null
				   && prismData.getTitle() != null
				   && !prismData.getTitle().isEmpty()
				   && prismData.getTags() != null
				   && !prismData.getTags().isEmpty();
	}

	/**
	 * Playback hits take 10 arguments with 0 as the eighth. This one also passes the event name
	 * fifth, where most pass null.
	 */
	@Subscribe
	public void changeQuality(TaggedStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/Zmiana_Jako\u015bci",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  event.getName(),
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}

	/**
	 * Sends a plain playback hit with no event-specific values.
	 */
	@Subscribe
	public void contact(SearchStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/Kontakt_Gemius_Stream",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  null,
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}

	/**
	 * Closes the mid-roll block, in the same shape as its start handler.
	 */
	@Subscribe
	public void endMidRollBlock(ScoredStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportAdvertHits("Odtwarzanie/MidRoll_KoniecBloku",
								prismData.getSiteName(),
								prismData.getContentId(),
								prismData.getSiteName(),
								null,
								prismData.getGenre(),
								prismData.getMediaType(),
								event.getSecondaryValue(),
								-666,
								null,
								0,
								prismData.getTags(),
								prismData.getTitle());
	}

	/**
	 * Closes the post-roll block, in the same shape as beginPostRollBlock.
	 */
	@Subscribe
	public void endPostRollBlock(RankedStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportAdvertHits("Odtwarzanie/PostRoll_KoniecBloku",
								prismData.getSiteName(),
								prismData.getContentId(),
								prismData.getSiteName(),
								null,
								prismData.getGenre(),
								prismData.getMediaType(),
								event.getSecondaryValue(),
								-666,
								null,
								0,
								prismData.getTags(),
								prismData.getTitle());
	}

	/**
	 * Closes the pre-roll block, in the same shape as beginPreRollBlock.
	 */
	@Subscribe
	public void endPreRollBlock(SortedStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportAdvertHits("Odtwarzanie/PreRoll_KoniecBloku",
								prismData.getSiteName(),
								prismData.getContentId(),
								prismData.getSiteName(),
								null,
								prismData.getGenre(),
								prismData.getMediaType(),
								event.getSecondaryValue(),
								-666,
								null,
								0,
								prismData.getTags(),
								prismData.getTitle());
	}

	/**
	 * Reports a new material, sending only prismData fields.
	 */
	@Subscribe
	public void init(DimensionStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/Nowy_Materia\u0142",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  null,
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}

	/**
	 * Reports the next material, with the same arguments as init and only a different label.
	 */
	@Subscribe
	public void nextMaterialEvent(ClickStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/Nast\u0119pny_Materia\u0142",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  null,
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}

	/**
	 * Reports a pause for a CompletionStatsEvent.
	 */
	@Subscribe
	public void pause(CompletionStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/Pauza",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  null,
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}

	/**
	 * Reports the end of the material, sending no event values.
	 */
	@Subscribe
	public void playingEndMaterial(LongStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/Koniec_Materia\u0142u",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  null,
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}

	/**
	 * Starting the main material passes the event name fifth, like changeQuality.
	 */
	@Subscribe
	public void playingMainMaterial(ViewStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/Start_Materia\u0142u_G\u0142\u00f3wnego",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  event.getName(),
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());

	}

	/**
	 * Marks a single mid-roll ad, passing both of the event's secondary and primary values.
	 */
	@Subscribe
	public void playingMidroll(MetricStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportAdvertHits("Odtwarzanie/MidRoll",
								prismData.getSiteName(),
								prismData.getContentId(),
								prismData.getSiteName(),
								null,
								prismData.getGenre(),
								prismData.getMediaType(),
								event.getSecondaryValue(),
								event.getPrimaryValue(),
								null,
								0,
								prismData.getTags(),
								prismData.getTitle());
	}

	/**
	 * Marks a single post-roll ad, in the same shape as playingMidroll.
	 */
	@Subscribe
	public void playingPostRoll(SizedStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportAdvertHits("Odtwarzanie/PostRoll",
								prismData.getSiteName(),
								prismData.getContentId(),
								prismData.getSiteName(),
								null,
								prismData.getGenre(),
								prismData.getMediaType(),
								event.getSecondaryValue(),
								event.getPrimaryValue(),
								null,
								0,
								prismData.getTags(),
								prismData.getTitle());
	}

	/**
	 * Reports a stop, sending only prismData fields.
	 */
	@Subscribe
	public void playingStop(SimpleStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/Stop",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  null,
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}

	/**
	 * Reports a seek without an offset; seekOffset adds the rounded hours to the label.
	 */
	@Subscribe
	public void seek(TimedStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/Przewijanie",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  null,
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}

	/**
	 * Adds the seek offset, in rounded-up hours, to the label.
	 */
	@Subscribe
	public void seekOffset(PlainStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		// whole minutes first, then rounded up to hours
		int hours = (int) Math.ceil(event.getTimestamp() / 1000 / 60 / 60d);
		// A timestamp of 5400000 becomes 5400, then 90, then 1.5, which rounds up to a label
		// ending in "/2". A timestamp of 0 gives "/0".
		client.reportPlaybackHits("Odtwarzanie/Przewijanie/" + hours,
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  null,
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}

	@Subscribe
	public void start(BasicStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/Start",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  null,
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}

	/**
	 * Sends nothing itself; it only decides whether the 90 percent hit is due.
	 */
	@Subscribe
	public void updatePositionEvent(ReducedStatsEvent event) {
		if (isDisabled()) {
			return;
		}

		// getMediaType serves here as the length that positions are compared with. 3600 gives a
		// threshold of 3240, so an event code of 3240 or more qualifies.
		double watched90PercPosition = (prismData.getMediaType() / 100d) * 90d;
		// Fires only if the hit is not yet sent and the session sequence is 1. A null session
		// would throw here.
		if (!watched90Sent && event.getCode() >= watched90PercPosition && prismData.getSession().getSequence() == 1) {
			// The flag is set before reporting, so later updates skip this branch even if the
			// report throws.
			watched90Sent = true;
			// Calls the handler directly instead of posting to the bus, so only this tracker
			// reports it. The log is written inside watched90Percent.
			watched90Percent(new LabeledStatsEvent(
					event.getCode(),
					event.getSubCode(),
					event.getTimestamp(),
					event.getName(),
					event.getCategory()));
		}
	}

	/**
	 * Reports a volume change without the new level.
	 */
	@Subscribe
	public void volumeChange(MinimalStatsEvent event) {
		if (isDisabled()) {
			return;
		}
		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/Zmiana_G\u0142o\u015bno\u015bci",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  null,
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}

	/**
	 * Runs from updatePositionEvent and from any LabeledStatsEvent posted on the bus; only the
	 * first path checks watched90Sent.
	 */
	@Subscribe
	public void watched90Percent(LabeledStatsEvent event) {
		if (isDisabled()) {
			return;
		}

		logParameter(event.getClass(), prismData.getContentId());

		client.reportPlaybackHits("Odtwarzanie/90_Procent",
								  prismData.getSiteName(),
								  prismData.getContentId(),
								  prismData.getSiteName(),
								  null,
								  prismData.getGenre(),
								  prismData.getMediaType(),
								  0,
								  prismData.getTags(),
								  prismData.getTitle());
	}
}
