/*
 * Contract for a queue of DownloadTask objects: tasks are enqueued with an int priority, removed,
 * counted or cleared, and the service is started, stopped, paused and resumed, with checks for
 * network, download directory, idle and running state.
 */
package pl.prinodex.downloader.Service;

import pl.prinodex.downloader.DownloadTask;

public interface DownloadService {
    public void enqueue(DownloadTask task, int priority);
    
    public void remove(DownloadTask task);
    
    public boolean isNetworkConnectionReady();
    
    public boolean isIdle();
    
    public boolean isRunning();
    
    public boolean isDownloadingDirReady();

    public void start();
    
    public void stop();
    
    public void pause();
    
    public void resume();

    public int getCount();

    public DownloadTask getCurrent();

    public void setCurrent(DownloadTask task);

    public DownloadTask getLast();

    public void clearQueue();
}
