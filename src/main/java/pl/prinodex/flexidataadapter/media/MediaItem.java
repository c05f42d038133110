package pl.prinodex.flexidataadapter.media;

import java.util.Objects;
import java.util.UUID;
import java.util.Vector;

import pl.prinodex.flexidataadapter.media.MediaDescriptor.AdvertConfig.AdvertType;

/**
 * Playlist entry for one advert item. MediaSourceFactory.buildSources reads block as the kind
 * of slot (0, 1 or 2) and offset as a percentage of the main content.
 */
public class MediaItem {
	public String emittedUrl;
	public String url;
	public String clickedUrl;
	public String link;
	
	public int block;
	public int duration;
	public int preTimeWindow;
	public int offset;
	
	public int postTimeWindow;
	public int width;
	public int height;
	public boolean offsetInPercent;
	
	public int preJingle;
	public int postJingle;	
	public int vipExcl;	
		
	public String description;
	public String campaign;	
	
	public AdvertType advertType;
	public Vector<StreamInfo> streams;
	public Vector<TrackInfo> tracks;
	
	/**
	 * -1 marks offset, duration and block as unset.
	 */
	public MediaItem() {
		offset = -1;
		duration = -1;
		emittedUrl = null;
		clickedUrl = null;
		link = null;
		url = null;
		block = -1;
		streams = new Vector<StreamInfo>();
		tracks = new Vector<TrackInfo>();
		
		generateId();		
	}
	
	/**
	 * Any playable stream is enough. Without one, a non-null url still counts, even when streams
	 * is empty.
	 */
	public boolean hasValidTrack() {
		for (int i=0; i<streams.size(); i++) {
			StreamInfo stream = streams.get(i);
			if (stream.isPlayable())
				return true;
		}
		
		return url != null? true : false;
	}
		
	/**
	 * First three characters of a random UUID, so always three hex digits and not unique across
	 * items.
	 */
	public final String generateId() {
		UUID uuid = UUID.randomUUID();
		
		String str = uuid.toString();
		return str.substring(0, 3);		
	}
	
	/**
	 * Items are equal when offset, duration and emittedUrl match; other fields are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != MediaItem.class) 
			return false;
		
		MediaItem mediaItem = (MediaItem)o;		
		return (offset == mediaItem.offset && duration == mediaItem.duration && Objects.equals(mediaItem.emittedUrl, emittedUrl)) ? true : false;		
	}
}
