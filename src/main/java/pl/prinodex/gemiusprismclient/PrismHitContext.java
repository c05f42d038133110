/*
 * Derives hit fields from a page path given at construction and from the clock: a timestamp,
 * sanitized parameter values, a duration bucket, and whether the path is tracked or is playback.
 * The path must not be null for the two path checks.
 */
package pl.prinodex.gemiusprismclient;

import android.text.format.Time;

public class PrismHitContext {
	private String url;
	public PrismHitContext(String url) {
		this.url = url;
	}
	
	/**
	 * Returns local time as yyyy.MM.dd-HH:mm:ss with each field zero-padded to two digits.
	 * Time.month is zero-based, so month 2 becomes "03", and hour 9 becomes "09".
	 */
	public String getTimestamp(){
		Time now = new Time();
		now.setToNow();
		String year = Integer.toString(now.year);
		String month = Integer.toString(1+now.month);
		String day = Integer.toString(now.monthDay);
		String hour = Integer.toString(now.hour);
		String minute = Integer.toString(now.minute);
		String second = Integer.toString(now.second);
		
		if(month.length() == 1)
			month = "0"+month;
		
		if(day.length() == 1)
			day = "0"+day;
		
		if(hour.length() == 1)
			hour = "0"+hour;
		
		if(minute.length() == 1)
			minute = "0"+minute;
		
		if(second.length() == 1)
			second = "0"+second;
				
		return year+"."+month+"."+day+"-"+hour+":"+minute+":"+second;
		
	}
	
	public String sanitizeParam(String param){
		// Null stays null; for example, "a b=c&d" becomes "a_b_c_d".
		return param == null ? null : param.replace(" ", "_").replace("=", "_").replace("&", "_").replace("+", "_");

	}
	
	public String bucketDuration(long duration){
		String ret = "";
		// -1 and 0 mean live. Other negatives fall into "0-5", 7 gives "5-10", and 15 or more
		// gives "15".
		if(duration == -1	 || duration == 0)
			ret = "live";
		else if(duration < 5)
			ret = "0-5";
		else if(duration < 10)
			ret = "5-10";
		else if(duration < 15)
			ret = "10-15";
		else ret = "15";
		
		return ret;
	}
	
	public boolean isTrackable(){
		// "Odtwarzanie/" paths are trackable, "Widget" paths are not, "Interfejs/Przeglądanie" is
		// trackable, other "Interfejs" paths are not, anything else is.
		return url.indexOf("Odtwarzanie/") != -1 ? true : url.indexOf("Widget") != -1 ? false
				: (url.indexOf("Interfejs/Przeglądanie") != -1) ? true : url.indexOf("Interfejs") != -1 ? false
				: true;
	}
	
	public boolean isPlayback(){
		return url.indexOf("Odtwarzanie/") != -1;
	}
	
}
