/*
 * Callback that receives download progress as a single int value.
 */
package pl.prinodex.downloader;

public interface ProgressListener {
    public void onUpdate(int progress);
}
