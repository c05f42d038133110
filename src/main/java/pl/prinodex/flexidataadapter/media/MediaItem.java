package pl.prinodex.flexidataadapter.media;

import java.util.Objects;
import java.util.UUID;
import java.util.Vector;

import pl.prinodex.flexidataadapter.media.MediaDescriptor.AdvertConfig.AdvertType;

/**
 * Playlist entry for one advert item. MediaSourceFactory.buildSources reads position as the kind
 * of slot (0, 1 or 2) and type as a percentage of the main content.
 */
public class MediaItem {
	public String name;
	public String url;
	public String language;
	public String codec;
	
	public int position;
	public int index;
	public int duration;
	public int type;
	
	public int startTime;
	public int endTime;
	public int volume;
	public boolean isLive;
	
	public int width;
	public int height;	
	public int bitrate;	
		
	public String title;
	public String subtitle;	
	
	public AdvertType advertType;
	public Vector<StreamInfo> streams;
	public Vector<TrackInfo> tracks;
	
	/**
	 * -1 marks type, index and position as unset.
	 */
	public MediaItem() {
		type = -1;
		index = -1;
		name = null;
		language = null;
		codec = null;
		url = null;
		position = -1;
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
	 * Items are equal when type, index and name match; other fields are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != MediaItem.class) 
			return false;
		
		MediaItem mediaItem = (MediaItem)o;		
		return (type == mediaItem.type && index == mediaItem.index && Objects.equals(mediaItem.name, name)) ? true : false;		
	}
}
