/*
 * Adds site, channel and content names to the stats payload. The tracker sends the site name with
 * every hit, and uses the channel as the customer code and the content name as the source code.
 */
package pl.prinodex.gemiusprism;

import pl.prinodex.flexistats.StatsPayload;

public class PrismPlayerData extends StatsPayload {
	public String siteName;
	public String channelName;
	public String contentName;

	public String getSiteName() {
		return siteName;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getContentName() {
		return contentName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
}
