/*
 * Abstract options holder whose only operation switches it on or off.
 */
package pl.prinodex.downloader;

public abstract class DownloadOptions {
    public abstract void  setEnabled(boolean e);
}
