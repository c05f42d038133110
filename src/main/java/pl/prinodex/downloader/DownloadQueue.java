/*
 * Keeps three views of the downloads: tasks holds every package ever given and only grows here,
 * queue holds those waiting in order, and current is the one the service took. enqueue adds a
 * package, remove(packet) moves it from waiting to current, and remove(null) ends it. The guarded
 * methods share the object's lock, so the service thread and the UI see a consistent queue and
 * current.
 */
package pl.prinodex.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.prinodex.downloader.Service.DownloadService;

/**
 * The download manager behind DownloaderService. Packages wait in the queue until the service takes
 * one (remove(packet)), which makes it the current package until remove(null). As the service reads
 * them, isDownloadingDirReady, isNetworkConnectionReady and isRunning tell whether a download may
 * go on: the download folder is ready, the network is connected, and a package is under way.
 */
public class DownloadQueue implements DownloadService {

    public final Context context;
    /** The app storage folder the files are written to. */
    public final File dir;
    /** Every package this manager was given, with its status; the app's list of downloads. */
    public final List<DownloadTask> tasks = new ArrayList<>();
    public final LinkedList<DownloadTask> queue = new LinkedList<>();
    public DownloadTask current;

    public DownloadQueue(Context context) {
        this.context = context;
        // Files go to a downloads folder under the app's private files directory, which
        // isDownloadingDirReady creates when needed.
        this.dir = new File(context.getFilesDir(), "downloads");
    }

    /**
     * Queues a package that is neither queued nor current. The service also calls this with the
     * current package and its progress as the priority; its listener shows the progress.
     */
    @Override
    public synchronized void enqueue(DownloadTask task, int priority) {
        // contains compares with equals, so a package enqueued again by the service is not listed
        // twice.
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
        // Enqueuing the current package again only records it. It stays current and is not put
        // back in line.
        if (task != current && !queue.contains(task)) {
            queue.add(task);
        }
    }

    /** Takes the package out of the queue as the current one; null leaves no current package. */
    @Override
    public synchronized void remove(DownloadTask task) {
        if (task != null) {
            // Null leaves the queue untouched. A task that is not in the queue still becomes
            // current.
            queue.remove(task);
        }
        current = task;
    }

    /** Whether the network is connected. */
    @Override
    public boolean isNetworkConnectionReady() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public synchronized boolean isIdle() {
        // Idle means nothing is waiting and nothing is under way. isRunning looks only at the
        // current package.
        return current == null && queue.isEmpty();
    }

    /** Whether a package is under way. */
    @Override
    public synchronized boolean isRunning() {
        return current != null;
    }

    /** Whether the download folder is there or can be made. */
    @Override
    public boolean isDownloadingDirReady() {
        // False only when the folder is absent and mkdirs fails. mkdirs also creates any missing
        // parent folders.
        return dir.isDirectory() || dir.mkdirs();
    }

    // The service does the downloading in its own thread, so this manager has no work of its own
    // to start, stop, pause or resume; the package and file statuses hold the outcome.
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public synchronized int getCount() {
        // Counts the waiting packages only. The current one is not included.
        return queue.size();
    }

    @Override
    public synchronized DownloadTask getCurrent() {
        return current;
    }

    /** The service reports a status change of the package here; the package holds the status. */
    @Override
    public void setCurrent(DownloadTask task) {
    }

    @Override
    public synchronized DownloadTask getLast() {
        // The most recently queued package still waiting, or null when nothing waits.
        return queue.isEmpty() ? null : queue.getLast();
    }

    @Override
    public synchronized void clearQueue() {
        // Only the waiting line is cleared; tasks and current stay.
        queue.clear();
    }
}
