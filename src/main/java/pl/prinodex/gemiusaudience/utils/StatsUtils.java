/*
 * Static helpers that turn player, session and device state into the text and numbers the
 * reporting code sends. The outputs are: resolution text read from the shared StatsManager,
 * titles, second-based times, a user key, a random id and a music-volume percentage. Strings that
 * pass through truncate are capped at 64 characters, and no state is kept between calls.
 */
package pl.prinodex.gemiusaudience.utils;

import android.content.Context;
import android.media.AudioManager;

import java.util.Date;
import java.util.Random;

import pl.prinodex.flexistats.StatsManager;
import pl.prinodex.flexistats.dto.SessionInfo;

public class StatsUtils {

	/**
	 * Width is read before height, so 1280 and 720 give "1280x720".
	 */
	public static String getResolutionString() {
		return formatResolution(
				StatsManager.getInstance().getSurfaceWidth(),
				StatsManager.getInstance().getSurfaceHeight());
	}

	public static String formatResolution(int width, int height) {
		return String.format("%sx%s", width, height);
	}

	public static String buildProgramTitle(String transmissionType, String name, String transmissionChannel) {
		// Live titles use the channel as given, without sanitizing or truncating. Other types use
		// the sanitized name. A null transmissionType throws here.
		if (transmissionType.equals("live")) {
			return transmissionChannel + " Live";
		} else {
			return sanitizeString(name);
		}
	}

	/**
	 * With abs set, returns the whole seconds since createdAt in milliseconds: createdAt
	 * 1000000000000 and a current time of 1000000060000 give 60. Otherwise it returns timestamp in
	 * seconds. The argument that is used must not be null, since unboxing null throws.
	 */
	public static int getEventTime(Long timestamp, Long createdAt, boolean abs) {
		if (abs) {
			int eventAge = (int) (createdAt / 1000);
			return (int) ((new Date().getTime() / 1000) - eventAge);
		} else {
			return (int) (timestamp / 1000);
		}
	}

	public static int getTransmissionTypeCode(boolean isLive) {
		if (isLive) {
			return 2;
		} else {
			return 1;
		}
	}

	public static String formatUserKey(SessionInfo sessionInfo) {
		if (sessionInfo == null) {
			return null;
		}
		// Gives "sequence_sessionId", for example "3_abc", cut to 64 characters.
		return truncate(String.format("%s_%s", sessionInfo.getSequence(), sessionInfo.getSessionId()), 64);
	}

	/**
	 * Picks 6 characters from 36 digits and upper-case letters with java.util.Random. That allows
	 * 2176782336 ids, and repeats are not excluded.
	 */
	public static String generateRandomId() {
		String id = "";
		Random rn = new Random();
		String symbols = "0123456789QWERTYUIOPASDFGHJKLZXCVBNM";
		int idLength = 6;
		for (int i = 0; i < idLength; i++) {
			id += symbols.charAt(rn.nextInt(symbols.length()));
		}

		return id;
	}

	public static String sanitizeString(String s) {
		// Removes every character outside the class. Inside it, ")-/" is a range, so every
		// character from ')' through '/' is kept. A null input throws.
		String sanitized = s.replaceAll("[^a-zA-Z0-9 _.!@#*()-/?:;~$,]", "");
		return truncate(sanitized, 64);
	}

	public static int getVolumePercentOrDefault(Context context) {
		return getVolumePercent(context);
	}

	/**
	 * Returns 100 when there is no context, no AudioManager, or an exception before the ratio is
	 * stored. Otherwise it returns the truncated music-stream percentage, so 7 of 15 gives 46.
	 */
	public static int getVolumePercent(Context context) {
		int retVal = 100;
		if (null == context) return retVal;

		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (null == audioManager) return retVal;

			int audioStream = AudioManager.STREAM_MUSIC;
			int currentVolume = audioManager.getStreamVolume(audioStream);
			int maxVolume = audioManager.getStreamMaxVolume(audioStream);

			retVal = (int) ((float) currentVolume / maxVolume * 100);
			// A muted stream maps to -1. So does a max of 0 with current 0, since that gives NaN,
			// which casts to 0.
			if (0 >= retVal) {
				retVal = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public static String formatUnixTime(Date currentTime) {
		return String.valueOf((int) (currentTime.getTime() / 1000));
	}

	/**
	 * A null string throws. Strings at or under the limit are returned unchanged.
	 */
	public static String truncate(String string, int maxLengthRaw) {
		if (string.length() > maxLengthRaw) {
			string = string.substring(0, maxLengthRaw);
		}
		return string;
	}
}
