/*
 * Advert link entry: the URL and id stored for each advert type.
 */
package pl.prinodex.flexidataadapter.media;

public class MediaLink {
	public String linkUrl;
	public String linkId;
	
	public MediaLink() {
		
	}
}
