/*
 * Abstract download job that exposes its URL, name, status, options, progress listener and a
 * Vector of DownloadControl handles, plus offset, size and total byte counts that implementations
 * read and update through paired getters and setters.
 */
package pl.prinodex.downloader;

import java.util.Vector;

public abstract class DownloadTask {
    
    public abstract long getOffset();
    public abstract long getSize();
    public abstract long getTotal();
    
    public abstract ProgressListener getListener();
    public abstract Vector<DownloadControl> getHandles();
    public abstract String getUrl();
    public abstract int getStatus();
    public abstract DownloadOptions getOptions();
    public abstract String getName();
    
    public abstract void setOffset(long offset);
    public abstract void setSize( long size );
    public abstract void setTotal(long total);
    public abstract void setStatus(int status);
}
