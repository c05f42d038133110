package pl.prinodex.flexidataadapter.media;

/**
 * -1 marks an unset type or format; isPlayable accepts an unset type.
 */
public class StreamInfo {

	public String streamUrl = null;
	public int streamType = -1;
	public int streamFormat = -1;
	
		
	public StreamInfo() { }
	
	// Playable only for format 6 with an unset (-1) or type 1 stream and a URL.
	public boolean isPlayable() {
		return (streamFormat == 6 && (streamType == -1 || streamType == 1) && streamUrl != null? true : false);
	} 
	
}
