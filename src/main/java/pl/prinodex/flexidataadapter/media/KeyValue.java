/*
 * Plain key and value pair, used for advert settings and metadata.
 */
package pl.prinodex.flexidataadapter.media;

public class KeyValue {
	public String key;
	public String value;
	
	public KeyValue() {
		
	}
}
