/*
 * A package of files keyed by its first URL, with one DownloadFile per URL in the given order, all
 * written to the same folder. The byte counters and status are plain fields that the service reads
 * and sets through the accessors.
 */
package pl.prinodex.downloader;

import java.io.File;
import java.util.Vector;

/**
 * A package of files to download. Its url (the first file's) is the key the service passes to the
 * files; status holds the package state as DownloaderService sets it (0 downloading, 1
 * interrupted, 2 stopped, 3 removed, 4 error, 6 complete, 7 no free space). offset counts the bytes
 * done and total the bytes of all files.
 */
public class DownloadPacket extends DownloadTask {

    /**
     * A Vector, so the list itself is synchronized between the service thread and its readers.
     */
    public final Vector<DownloadControl> handles = new Vector<>();
    public final String url;
    public final ProgressListener listener;
    public long offset;
    public long size;
    public long total;
    /**
     * volatile, so a status set by the service thread is seen by other threads at once.
     */
    public volatile int status;

    public DownloadPacket(String[] urls, File dir, ProgressListener listener) {
        for (String u : urls) {
            handles.add(new DownloadFile(u, dir));
        }
        // An empty urls array throws here, after the loop has created nothing, so a package needs
        // at least one URL.
        this.url = urls[0];
        this.listener = listener;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public ProgressListener getListener() {
        return listener;
    }

    @Override
    public Vector<DownloadControl> getHandles() {
        return handles;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /** A package has no options. */
    @Override
    public DownloadOptions getOptions() {
        return null;
    }

    @Override
    public String getName() {
        // Named after the first file, whose local name comes from the key URL.
        return handles.get(0).getName();
    }

    @Override
    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }
}
