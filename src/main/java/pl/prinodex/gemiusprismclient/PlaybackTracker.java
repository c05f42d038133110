/*
 * Builds Prism measurement hits as query URLs and queues them on a HitSender created with the
 * tracker. Both report methods go through buildHit, which returns null to drop a hit. send then
 * stores the path as the last one in PrismSettings, so the next hit's prev names it until flush
 * clears it. customerCode and sourceCode are optional and apply from the next hit on.
 */
package pl.prinodex.gemiusprismclient;

import android.content.Context;
import android.net.Uri;

import com.altevel.common_plugin.PluginConfig;

import java.util.List;

/**
 * Prism client of one playback. Each report becomes one GET hit
 * "<host>/prism?path=..&id=..&ts=..&..." queued on the HitSender; values are sanitized and
 * URL-encoded, and null values are left out. Nothing is sent while Prism is disabled in
 * PrismSettings, while there is no network, or for a path that is not trackable.
 */
public class PlaybackTracker {

	public static boolean debug;

	private final PrismSettings settings;
	private final HitSender sender = new HitSender();
	private final String host;
	private final String title;
	private final String identifier;
	private final String token;
	private final String adTag;
	private String customerCode;
	private String sourceCode;

	/**
	 * @param hitHost the Prism hit collector; null takes the PluginConfig setting
	 */
	public PlaybackTracker(Context context, String title, String identifier, String token, String hitHost, String adTag) {
		this.settings = new PrismSettings(context);
		// Resolved once, so a later config change does not reach this tracker.
		this.host = hitHost != null ? hitHost : PluginConfig.get(PluginConfig.PRISM_HIT_HOST);
		this.title = title;
		this.identifier = identifier;
		this.token = token;
		this.adTag = adTag;
		// The HTTP client is set up here, before any hit can be queued.
		sender.initHttpClient();
	}

	/**
	 * Starts a new playback: forgets the last hit, so the first hit carries no previous path.
	 */
	public void flush() {
		settings.setLastId(null);
		settings.setLastUrl(null);
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public void reportAdvertHits(String path, String siteName, String contentId, String siteName2, String eventName,
			String genre, int durationSec, int value1, int value2, String extra, int extraValue,
			List<String> tags, String contentTitle) {
		StringBuilder url = buildHit(path, siteName, contentId, siteName2, eventName, genre, durationSec, extraValue, tags, contentTitle);
		if (url == null) {
			return;
		}
		// This second hit context only sanitizes the advert values appended after the common part.
		PrismHitContext hit = new PrismHitContext(path);
		// value1 and value2 always go out, 0 included, unlike extraValue, which is left out when
		// it is 0.
		append(url, "v1", String.valueOf(value1), hit);
		append(url, "v2", String.valueOf(value2), hit);
		append(url, "x", extra, hit);
		send(path, url);
	}

	public void reportPlaybackHits(String path, String siteName, String contentId, String siteName2, String eventName,
			String genre, int durationSec, int extraValue, List<String> tags, String contentTitle) {
		StringBuilder url = buildHit(path, siteName, contentId, siteName2, eventName, genre, durationSec, extraValue, tags, contentTitle);
		if (url != null) {
			send(path, url);
		}
	}

	/**
	 * The common part of a hit, or null when nothing may be sent. The duration goes out as its
	 * bucket in whole minutes (rounded up); 0 or -1 is live.
	 */
	private StringBuilder buildHit(String path, String siteName, String contentId, String siteName2, String eventName,
			String genre, int durationSec, int extraValue, List<String> tags, String contentTitle) {
		PrismHitContext hit = new PrismHitContext(path);
		// Checked before any work, so a disabled, offline or untrackable report builds nothing and
		// leaves the stored last path untouched.
		if (!settings.isEnabled() || settings.isNetworkUnavailable() || !hit.isTrackable()) {
			return null;
		}
		// Trailing slashes on the host are stripped so exactly one slash comes before prism. A
		// host ending in "//" loses both.
		StringBuilder url = new StringBuilder(host.replaceAll("/+$", "")).append("/prism?path=")
				.append(Uri.encode(hit.sanitizeParam(path)));
		append(url, "id", identifier, hit);
		append(url, "ts", hit.getTimestamp(), hit);
		append(url, "site", siteName, hit);
		append(url, "site2", siteName2, hit);
		append(url, "cid", contentId, hit);
		append(url, "ev", eventName, hit);
		append(url, "genre", genre, hit);
		// Positive seconds round up to whole minutes before bucketing, so 61 s gives 2 and 60 s
		// gives 1. Zero and negative values pass through unchanged.
		append(url, "dur", hit.bucketDuration(durationSec > 0 ? (durationSec + 59) / 60 : durationSec), hit);
		// A title given with the call wins over the one given to the constructor.
		append(url, "title", contentTitle != null ? contentTitle : title, hit);
		// Tags are joined with commas before encoding, so the commas go out as %2C.
		append(url, "tags", tags == null ? null : android.text.TextUtils.join(",", tags), hit);
		if (extraValue != 0) {
			append(url, "xv", String.valueOf(extraValue), hit);
		}
		append(url, "cc", customerCode, hit);
		append(url, "sc", sourceCode, hit);
		append(url, "token", token, hit);
		append(url, "adtag", adTag, hit);
		// Read before send overwrites it, so prev is the previous hit's path, and it is absent
		// after flush.
		append(url, "prev", settings.getLastUrl(), hit);
		append(url, "hw", settings.getHardware(), hit);
		append(url, "mf", settings.getManufacturer(), hit);
		append(url, "os", settings.getOsVersion(), hit);
		return url;
	}

	private static void append(StringBuilder url, String name, String value, PrismHitContext hit) {
		if (value != null) {
			// Every value is sanitized and then percent-encoded. Parameter names are appended as
			// they are.
			url.append('&').append(name).append('=').append(Uri.encode(hit.sanitizeParam(value)));
		}
	}

	private void send(String path, StringBuilder url) {
		// The last id and path are stored before queuing, whether or not the request later
		// succeeds.
		settings.setLastId(identifier);
		settings.setLastUrl(path);
		// The User-Agent repeats the source code, OS version, manufacturer and hardware that also
		// go out as parameters.
		sender.enqueue(url.toString(), "GemiusPrism/" + sourceCode + " (Android " + settings.getOsVersion() + "; "
				+ settings.getManufacturer() + " " + settings.getHardware() + ")");
	}
}
