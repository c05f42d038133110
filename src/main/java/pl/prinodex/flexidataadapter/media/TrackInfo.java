package pl.prinodex.flexidataadapter.media;

/**
 * Progress hit of an advert: the position and the url to call; -1 marks an unset position.
 */
public class TrackInfo {
	public int position = -1;
	public String url = null;
	
	public TrackInfo() {
		
	}
	
	/**
	 * Check if track object has valid data	 
	 * @return true if has valid data
	 */
	public boolean isValid() {
		return (position != -1 && url != null && url.length() > 0)? true : false;
	}
}
