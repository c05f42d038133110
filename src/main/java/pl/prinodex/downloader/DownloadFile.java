/*
 * Resumable download of one file into app storage. Bytes are appended to a local file whose size
 * on disk is the progress, so a restarted download continues from what is already written. Length
 * and status are set by the caller. writeChunk, pause and setFileName share the object's lock, so
 * the stream cannot be closed, or the file deleted, in the middle of a write.
 */
package pl.prinodex.downloader;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One file of a package: its remote URL (getPath) and the local file in app storage it is written
 * to, chunk by chunk, so the bytes on disk are the bytes done. The service passes the package key
 * to the bookkeeping calls: setCached/isCached mark and tell the file finished for the package,
 * setFileName drops the local copy so the download starts over, getName names the local file.
 */
public class DownloadFile implements DownloadControl {

    public final String url;
    public final File target;
    public volatile long length;
    public volatile int status;
    public String cachedFor;
    public FileOutputStream out;

    public DownloadFile(String url, File dir) {
        this.url = url;
        String name = Uri.parse(url).getLastPathSegment();
        // The local name is the URL's last path segment, so a URL ending in /clips/a.mp4 gives
        // a.mp4. A URL without one falls back to the hex form of its hash code.
        this.target = new File(dir, name != null ? name : Integer.toHexString(url.hashCode()));
    }

    @Override
    public long getDownloaded() {
        // Zero when the file does not exist, and zero again after setFileName deletes it.
        return target.length();
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getPath() {
        return url;
    }

    @Override
    public String getName() {
        return target.getName();
    }

    /** Closes the local file; the next chunk opens it again for appending. */
    @Override
    public synchronized void pause() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // the bytes written so far stay
            }
            out = null;
        }
    }

    @Override
    public void setCached(String key) {
        cachedFor = key;
    }

    /** The local file's name does not depend on the package, so nothing changes. */
    @Override
    public void setMimeType(String key) {
    }

    @Override
    public void setLength(long length) {
        this.length = length;
    }

    @Override
    public synchronized void setFileName(String key) {
        pause();
        // Closing first matters: an open stream would keep writing into the deleted file, whereas
        // the next writeChunk now creates a new file from byte zero. Clearing cachedFor makes
        // isCached false for every key.
        target.delete();
        cachedFor = null;
    }

    @Override
    public synchronized boolean writeChunk(byte[] chunk, int len, String key) {
        try {
            if (out == null) {
                target.getParentFile().mkdirs();
                // Opened in append mode, so a reopened stream continues after the bytes already on
                // disk.
                out = new FileOutputStream(target, true);
            }
            out.write(chunk, 0, len);
            // Flushed per chunk so that getDownloaded, which reads the file length, keeps up with
            // what was written.
            out.flush();
            return true;
        } catch (IOException e) {
            // A failed write closes the stream and returns false. The bytes already written stay,
            // so a retry appends after them.
            pause();
            return false;
        }
    }

    @Override
    public boolean isAvailable(String key) {
        // The key is ignored, and a file that is only partly written still counts.
        return target.exists();
    }

    @Override
    public boolean isCached(String key) {
        return key != null && key.equals(cachedFor);
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }
}
