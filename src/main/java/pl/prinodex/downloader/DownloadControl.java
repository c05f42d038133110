/*
 * Contract for one download target: it reports downloaded bytes, total length, status, path and
 * name, accepts length, MIME type, file name and cache marks, and receives data through
 * writeChunk, which answers each chunk with a boolean.
 */
package pl.prinodex.downloader;

public interface DownloadControl {
    public long getDownloaded();

    public long getLength();
    public int getStatus();

    public String getPath();
    public String getName();

    public void pause();

    public void setCached(String url);
    public void setMimeType(String mimeType) ;

    public void setLength(long length);
    public void setFileName(String fileName);
    
    public boolean writeChunk(byte[] chunk, int len, String url);
    
    public boolean isAvailable(String status);
    
    public boolean isCached(String url);
    
    public void setStatus(int status);
}
