package pl.prinodex.flexidataadapter.media;

/**
 * Audio track reference; -1 marks an unset index.
 */
public class TrackInfo {
	public int trackIndex = -1;
	public String label = null;
	
	public TrackInfo() {
		
	}
	
	/**
	 * Check if track object has valid data	 
	 * @return true if has valid data
	 */
	public boolean isValid() {
		return (trackIndex != -1 && label != null && label.length() > 0)? true : false;
	}
}
