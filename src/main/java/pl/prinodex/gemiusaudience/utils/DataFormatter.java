/*
 * Builds one-line `{name: value, ...}` strings from the stream SDK's program, event-program,
 * player, ad and event-ad objects by calling their getters and concatenating the results. Nothing
 * is shared between the methods, and a null argument throws NullPointerException at the first
 * getter.
 */
package pl.prinodex.gemiusaudience.utils;

import com.gemius.sdk.stream.AdData;
import com.gemius.sdk.stream.EventAdData;
import com.gemius.sdk.stream.EventProgramData;
import com.gemius.sdk.stream.PlayerData;
import com.gemius.sdk.stream.ProgramData;

public class DataFormatter {

	/**
	 * Prints every program field. The channel and start time are labelled live-only, but they are
	 * printed for any transmission type.
	 */
	public static String describeProgram(ProgramData programData) {
		return "{" +
				"name: " + programData.getName() +
				", duration: " + programData.getDuration() +
				", programType: " + programData.getProgramType() +
				", transmissionType: " + programData.getTransmissionType() +
				", transmissionChannel(only for live): " + programData.getTransmissionChannel() +
				", transmissionStartTime (only for live): " + programData.getTransmissionStartTime() +
				", volume: " + programData.getVolume() +
				", resolution: " + programData.getResolution() +
				"}";
	}

	/**
	 * The two event variants add autoPlay between volume and resolution.
	 */
	public static String describeEventProgram(EventProgramData eventProgramData) {
		return "{" +
				"volume: " + eventProgramData.getVolume() +
				", autoPlay: " + eventProgramData.getAutoPlay() +
				", resolution: " + eventProgramData.getResolution() +
				"}";
	}

	/**
	 * The player and ad variants carry only volume and resolution, in that order.
	 */
	public static String describePlayer(PlayerData playerData) {
		return "{" +
				"volume: " + playerData.getVolume() +
				", resolution: " + playerData.getResolution() +
				"}";
	}

	public static String describeAd(AdData adData) {
		return "{" +
				"volume: " + adData.getVolume() +
				", resolution: " + adData.getResolution() +
				"}";
	}

	public static String describeEventAd(EventAdData eventAdData) {
		return "{" +
				"volume: " + eventAdData.getVolume() +
				", autoPlay: " + eventAdData.getAutoPlay() +
				", resolution: " + eventAdData.getResolution() +
				"}";
	}
}
