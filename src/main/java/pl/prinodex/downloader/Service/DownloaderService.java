/*
 * Runs package downloads inside a foreground Android service, with one low-priority CommandThread
 * per start command. Each thread stops the shared manager, and for the start-downloads action it
 * queues the intent's URLs and calls downloadQueue. downloadQueue sizes every file with HEAD
 * requests (getContentLength), then fetches unfinished files with ranged GETs, writing chunks and
 * pushing progress through updateProgress and notifyStatus. shouldExit is polled between almost
 * every step and reads both the packet status and the manager's readiness flags. Command threads
 * share busyCount, userAgent, workerThread and foregroundStarted, and the last thread to finish
 * may end the whole process.
 */
package pl.prinodex.downloader.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import pl.prinodex.commonutils.DeviceUtils;
import pl.prinodex.downloader.DownloadControl;
import pl.prinodex.downloader.DownloadPacket;
import pl.prinodex.downloader.DownloadQueue;
import pl.prinodex.downloader.DownloadTask;
import pl.prinodex.downloader.NotificationProgress;
import pl.prinodex.downloader.Utils.StorageManager;
import pl.prinodex.downloader.Utils.StorageUtils;

public class DownloaderService extends Service {

    /**
     * Static, so it is shared by every command thread. It is raised only during downloadQueue's
     * 300 ms pause, and a nonzero value makes a later caller wait an extra 500 ms first.
     */
    public static int busyCount = 0;
    public String tag = DownloaderService.class.getSimpleName();

    /**
     * Built in onCreate as a DownloadQueue; queueFiles casts it back to DownloadQueue to read its
     * dir field.
     */
    public DownloadService manager;
    public final IBinder binder = new LocalBinder();
    /**
     * Set once the first non-null intent's notification is shown, and cleared when the thread
     * recorded in workerThread finishes, so the next command shows its notification again.
     */
    public boolean foregroundStarted = false;
    /**
     * Holds the last command thread that got past downloadQueue's empty-queue checks; only that
     * thread leaves the foreground state in CommandThread.run.
     */
    public Object workerThread = null;
    public boolean debug = true;

    /**
     * Overwritten by every non-null start intent before its thread starts, and read by both
     * getContentLength and setHttpConnectionProperties, so all later requests carry the newest
     * value.
     */
    public static String userAgent;

    /**
     * Has no members; onBind hands out this single instance.
     */
    public class LocalBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        if (debug) Log.d(tag, "DownloaderService onCreate");
        // Created once per service instance; every command thread goes through this same manager.
        manager = new DownloadQueue(this);
    }

    @Override
    public void onDestroy() {
        if (debug) Log.d(tag, "-------Destroy");
        // DeviceUtils.runGcIfNeeded runs before the superclass teardown.
        DeviceUtils.runGcIfNeeded();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {

        if (debug) Log.d(tag, "---onStartCommand");

        // Because onStartCommand returns START_STICKY, Android may restart the service with a null
        // intent; such a call shows no notification but still starts a thread.
        if (intent != null) {
            if (!foregroundStarted) {

                int notificationId = intent.getIntExtra("NotificationID", 0);
                Notification notification = intent.getParcelableExtra("Notification");
                showNotification(notification, notificationId);
                foregroundStarted = true;
            }
        }

        // A new thread is made on every call, so several commands can be inside run at once.
        final CommandThread ct = new CommandThread();
        ct.startId = startId;
        ct.intent = intent;

        ct.setPriority(Thread.MIN_PRIORITY);

        if (ct.intent != null)
        {
            // Set here before ct.start(), so the thread sees the new value when it begins.
            userAgent = ct.intent.getStringExtra("UserAgent");
        }

        ct.start();

        return START_STICKY;
    }

    /**
     * Posts the notification and makes the service foreground with the same id. Both steps are
     * skipped if the system service lookup returns null.
     */
    public final void showNotification(Notification notification, int notificationId) {

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(notificationId, notification);
            startForeground(notificationId, notification);
        }
    }

    public final class CommandThread extends Thread {
        public int startId;
        public Intent intent;

        @Override
        public void run() {

            // The manager is stopped while the command is handled and restarted at the end, even
            // if handling throws, because the catch below swallows the exception.
            if (manager != null) {
                manager.stop();
            }
            try {

                if ( intent != null) {

                    if ( intent.getAction() != null) {

                        // Only this action does any work; the other two recognised actions leave
                        // the command empty.
                        if (intent.getAction().equals("pl.quadetec.ipla.ACTION_START_DOWNLOADS")) {
                            queueFiles(intent);
                            downloadQueue();
                        }
                        else if (intent.getAction().equals("pl.quadetec.ipla.ACTION_KEEP_RUNNING_TO_MAKE_SAVE")) {

                        }
                        else if (intent.getAction().equals("pl.quadetec.ipla.ACTION_TO_MAKE_SAVE")) {

                        }
                    }

                }

            }
            catch (Exception e) {
                if (debug) Log.e(tag, "nastąpił błąd: ", e);
            }

            if ( manager != null ) {
                manager.start();
            }

            // A thread that returned early from downloadQueue never set workerThread, so it keeps
            // the service in the foreground. stopForeground(false) keeps the notification on
            // screen.
            if (Thread.currentThread() == workerThread) {
                stopForeground(false);
                foregroundStarted = false;
            }

            // stopSelf(startId) stops the service only if no newer start command has arrived since
            // this one.
            stopSelf(startId);
            try {
                Thread.sleep(800);
            } catch (InterruptedException ie) {
            }

            // This runs in every command thread after its sleep, not only the one that downloaded.
            // The process exits only when the manager is not idle, its count is 0, and running,
            // folder-ready and network-ready are not all true. That same triple is the only state in which
            // shouldExit lets a download go on.
            if ( manager != null && !manager.isIdle()
                    && manager.getCount() == 0) {
                if((manager.isRunning() && manager.isDownloadingDirReady() && manager.isNetworkConnectionReady()) == false)	{
                    if (debug) Log.d(tag, "System EXIT(0)"+ manager.getCount());
                    System.exit(0);
                }
            }

        }
    }

    /**
     * wielkosc zasobu; -1 gdy nie udało się przygotować klienta, -2 po trzech nieudanych próbach
     */
    public static long getContentLength(String uri) {
        // Remains -1 only when building the client throws before any request is made.
        long ret = -1;
        try {
            HttpParams params = new BasicHttpParams();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // http and https are registered; https keeps the default certificate and host name
            // checks. The timeouts below allow up to 10 s to connect and 11 s between reads on
            // each try.
            schemeRegistry.register(new Scheme("http", new PlainSocketFactory(),
                    80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
                    443));
            ThreadSafeClientConnManager tsc = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            DefaultHttpClient client = new DefaultHttpClient(tsc,
                    new BasicHttpParams());
            HttpHead head = new HttpHead(uri);

            int tries = 0;

            HttpParams p = client.getParams();
            HttpConnectionParams.setConnectionTimeout(p, 10000);
            HttpConnectionParams.setSoTimeout(p, 11000);

            p.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
            client.setParams(p);

            // Each try sends a HEAD request. A missing Content-Length header throws and is caught,
            // and a value of 0 does not break out. For example, three replies of 0 leave tries at
            // 3, so the method returns -2, while a first reply of 500 breaks with tries at 0 and
            // returns 500.
            while (tries < 3) {
                try {

                    HttpResponse httpResponse = client.execute(head);
                    Header h = httpResponse.getFirstHeader("Content-Length");
                    String s = h.getValue();
                    ret = Long.parseLong(s);
                    if (ret > 0)
                        break;
                } catch (Exception e) {}
                tries++;
            }
            if (tries >= 3)
                ret = -2;

        } catch (Exception e) {

        }
        return ret;
    }


    /**
     * Queues a package of the files whose URLs the start intent names (String[] extra "Urls"); its
     * progress goes to the intent's notification.
     */
    public final void queueFiles(Intent intent) {
        String[] urls = intent.getStringArrayExtra("Urls");
        if (urls != null && urls.length > 0) {
            Notification notification = intent.getParcelableExtra("Notification");
            // The 0 goes in the same enqueue slot where updateProgress later passes the package's
            // percent.
            manager.enqueue(new DownloadPacket(urls, ((DownloadQueue) manager).dir,
                    new NotificationProgress(this, intent.getIntExtra("NotificationID", 0), notification)), 0);
        }
    }

    public final void downloadQueue() {

        // This only spaces out concurrent callers with sleeps; two threads can still go on to
        // process the queue together.
        if (busyCount > 0) {

            try {
                Thread.sleep(500);
            } catch (Exception ex) {
            }
        }

        busyCount++;

        try {
            Thread.sleep(300);
        } catch (Exception ex) {
        }

        busyCount--;

        DownloadTask current = manager.getCurrent();

        // A current task with status 0 is still downloading. A current task with any other value
        // is taken up again in preference to getLast().
        if (current != null && current.getStatus() == 0) {
            if (debug) Log.d(tag, "Aktualnie inna paczka jest ściągana");
            return;
        }

        // getLast is read first but is replaced by the current task whenever one exists.
        DownloadTask packet = manager.getLast();

        if (current != null) {
            packet = current;
        }

        if (packet == null) {
            if (debug) Log.d(tag, "Brak paczek do ściągnięcia");
            return;
        }

        // Recorded only once a package is about to be processed, so only this thread calls
        // stopForeground later.
        workerThread = Thread.currentThread();

        // An empty package gets status 4 and is left in the manager, because remove is not
        // reached.
        if (packet.getHandles().size() == 0) {
            if (debug) Log.d(tag, "Paczka nie ma plików O_o");
            packet.setStatus(4);
            return;
        }

        // Checked again because another command thread may have marked its package 0 since the
        // first check.
        if (manager.getCurrent() != null && manager.getCurrent().getStatus() == 0) {
            return;
        }

        // oznaczam ze pobieranie sie rozpoczelo, bede sie czasami pytal czy zostal zatrzymany
        packet.setStatus(0);

        manager.remove(packet);

        if (debug) Log.d(tag, "Rozpoczynam pobieranie paczki: " + packet.getName());

        Vector<DownloadControl> files = packet.getHandles();

        if (packet.getOptions() != null) {
            packet.getOptions().setEnabled(true);
        }

        // The first pass only sums sizes. total is the package's full byte count, and offset is
        // the bytes already on disk.
        long total = 0;
        long offset = 0;

        for (int i = 0; i < files.size(); ++i) {

            if (shouldExit(packet))
                return;

            DownloadControl file = files.elementAt(i);

            // Files already at status 6 are not sized again; their downloaded byte count stands in
            // for both total and offset.
            if (file.getStatus() == 6) {
                try {
                    file.setMimeType(packet.getUrl());
                    total += file.getDownloaded();
                    offset += file.getDownloaded();
                    if (debug) Log.d(tag, "Fragment paczki jest już ściągnięty : " + file.getName() + " a jego wielkość = " + file.getDownloaded());
                } catch (Exception e) {
                    if (debug) Log.e(tag, "błąd podcza pobierania wielkości z dysku");
                }
            }
            else {

                // A single file without a path fails the whole package and clears the queue.
                if (file.getPath() == null) {
                    if (debug) Log.d(tag, "Jeden z plików paczki nie ma URL'A!!! " + file.getName());
                    packet.setStatus(4);
                    manager.resume();

                    if (manager.getCurrent() != null && manager.getCurrent() == packet) {
                        if (debug) Log.d(tag, "Ustawiam działającą paczke na null");
                        manager.remove(null);
                    }

                    manager.clearQueue();
                    return;
                } else {
                    if (debug) Log.d(tag, "Pobieram wielkość dla pliku: " + file.getName());
                    // A negative size means getContentLength returned -1 or -2, and that also
                    // fails the whole package.
                    long size = getContentLength(file.getPath());
                    if (debug) Log.d(tag, "Wielkość dla pliku wynosi =  " + size);
                    if (size < 0) {
                        if (debug) Log.d(tag, "Ustawiam status paczki na error");
                        packet.setStatus(4);
                        manager.resume();
                        manager.remove(null);
                        manager.clearQueue();
                        return;
                    }
                    else {
                        file.setLength(size);
                        total += size;

                        // A file that had status 4 is checked with isAvailable and moved to 5
                        // before it is fetched again.
                        if (file.getStatus() == 4) {

                            file.isAvailable(packet.getUrl());

                            file.setStatus(5);
                        }

                        file.setMimeType(packet.getUrl());

                        // Bytes already on disk count as done, so a resumed file's progress starts
                        // where it stopped.
                        offset += file.getDownloaded();
                    }
                }
            }
        }

        // For example, a finished 1000-byte file plus a 3000-byte file with 500 bytes on disk
        // gives total 4000 and offset 1500, so updateProgress starts at 37.
        packet.setTotal(total);
        packet.setOffset(offset);

        if (debug) Log.d(tag, "Paczka o id " + packet.getName() + " całkowita wielkość: " + total + " obecna wielkość: " + offset);

        if (shouldExit(packet))
            return;

        packet.setStatus(0);
        // notifyStatus passes the packet to manager.setCurrent, and shouldExit ends the package
        // whenever manager.getCurrent() is null.
        notifyStatus(packet, false);

        if (shouldExit(packet))
            return;

        // Reset for every file, so the final status check sees only the failures of the last file
        // that was fetched.
        int callFailsCount = 0;

        for (int i = 0; i < files.size(); i++) {

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }

            if (shouldExit(packet))
                return;

            DownloadControl file = files.elementAt(i);
            InputStream in;

            boolean fileReadSuccess = false;

            if (debug) Log.d(tag, "file " + file.getName() + " getStatus " + file.getStatus());

            // A file whose length equals its downloaded count is treated as finished, including
            // when both are 0.
            if (file.getLength() == file.getDownloaded()) {
                file.setStatus(6);
            }

            if (file.getStatus() == 6) {

                if (!file.isCached(packet.getUrl()))
                {
                    file.setCached(packet.getUrl());
                    // przekazuje info o zakonczeniu czesci pobierania
                    manager.resume();
                }
                continue;
            }

            // Each file gets at most five counted failures. A 412 reply and exceptions caught by
            // the outer catch are not counted, so they only lead to another try after the 500 ms
            // pause.
            callFailsCount = 0;

            while (!fileReadSuccess && callFailsCount < 5) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }

                if (debug) Log.d(tag, "W pętli while");

                if (shouldExit(packet))
                    return;

                file.setMimeType(packet.getUrl());

                try {

                    // Only one redirect hop is resolved here. After that, the GET follows further
                    // redirects on its own through setInstanceFollowRedirects.
                    String location = resolveRedirect(file.getPath());
                    URL url = new URL(location);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    if (shouldExit(packet))
                        return;

                    // The range starts at the bytes on disk, narrowed to int. Counts over
                    // Integer.MAX_VALUE wrap, and a value at or below 0 sends no Range header.
                    setHttpConnectionProperties(urlConnection, (int) file.getDownloaded(), packet.getOffset());

                    if (shouldExit(packet))
                        return;

                    Map<String, List<String>> allHeaders = urlConnection.getRequestProperties();

                    if ( debug ) Log.d("Headery", allHeaders.toString());

                    urlConnection.connect();

                    final int responseCode = urlConnection.getResponseCode();

                    // This sends a separate HEAD to the URL the connection ended on, using the
                    // same three-try rule, to get the byte count that the read loop below reads up
                    // to.
                    long size = getContentLength(urlConnection.getURL().toString());

                    if (responseCode == HttpURLConnection.HTTP_PRECON_FAILED) {

                        if (debug) Log.d(tag, "responseCode == 412");

                        // On 412 the package's size field takes the current time in milliseconds,
                        // and the file name is reset before the next try.
                        packet.setSize(System.currentTimeMillis());

                        file.setFileName(packet.getUrl());
                        if (shouldExit(packet))
                            return;

                        continue;
                    }

                    // A failed size lookup counts as a failed try, like a reply that is not OK.
                    if ((responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) && size >= 0) {

                        // Status 0 is set only after a 200 or 206 reply with a usable size.
                        file.setStatus(0);
                    } else {

                        if (debug) Log.d(tag, "W pętli HTTP_RESPONSE_CODE_OK +== false");

                        ++callFailsCount;
                        continue;
                    }

                    try {

                        in = urlConnection.getInputStream();

                        int bytesReadOneLoop = 0;

                        long writtenBytes = 0;

                        // Each read asks for up to the whole 100 KiB buffer.
                        byte[] data = new byte[1024 * 100];

                        int emptyReadCount = 0;

                        // size comes from a separate HEAD to the final URL; a failed lookup (-1 or
                        // -2) was counted as a failed try above and does not reach this loop.
                        while (writtenBytes < size) {

                            // On platform versions below 21, every read is slowed by a 15 ms
                            // pause.
                            if (Build.VERSION.SDK_INT < 21) {
                                try {
                                    Thread.sleep(15);
                                } catch (InterruptedException e) {
                                }
                            }

                            // warunki przerwania sprawdzam dopiero po 250 obiegach
                            if (emptyReadCount >= 250 && shouldExit(packet)) {
                                return;
                            }
                            // emptyReadCount counts reads, not empty reads. It runs 0 to 250,
                            // where the exit check happens, then reaches 251, where the check
                            // happens again, then resets and climbs from 1. So shouldExit runs
                            // twice in a row about every 252 reads.
                            if (emptyReadCount > 250) {
                                emptyReadCount = 0;
                            }
                            if (emptyReadCount <= 250) {
                                ++emptyReadCount;
                            }

                            bytesReadOneLoop = in.read(data, 0, 100 * 1024);

                            // A zero-byte read counts as a failure but keeps the same stream.
                            // callFailsCount is not checked inside this loop, so reading goes on.
                            if (bytesReadOneLoop == 0) {

                                Thread.sleep(1);
                                if (debug) Log.d(tag, "bytesReadOneLoop == 0");

                                file.pause();

                                ++callFailsCount;

                                continue;

                            }
                            else if (bytesReadOneLoop < 0) {

                                if (debug) Log.d(tag, "bytesReadOneLoop < 0");

                                file.pause();

                                ++callFailsCount;

                                break;
                            }

                            try {
                                // If the space check throws, the package gets status 7 and the
                                // queue is cleared, the same way the other fatal paths end.
                                StorageManager.getInstance().checkSpace(bytesReadOneLoop, true);
                            } catch (IOException ex) {
                                if (debug) Log.e(tag, "MEMORY WATCH DOG ERROR");
                                file.pause();
                                packet.setStatus(7);
                                notifyStatus(packet, false);

                                manager.resume();
                                manager.remove(null);
                                manager.clearQueue();

                                return;
                            }

                            // A failed write counts as a failure and breaks out, so the outer loop
                            // reconnects.
                            if (!file.writeChunk(data, bytesReadOneLoop, packet.getUrl())) {

                                if (debug) Log.d(tag, "Nie można dodać do pliku " + file.getName());
                                ++callFailsCount;
                                file.pause();

                                break;
                            }

                            writtenBytes += bytesReadOneLoop;

                            // The offset grows by each chunk's bytes, and updateProgress turns
                            // offset over total into a percent.
                            packet.setOffset(packet.getOffset() + bytesReadOneLoop);

                            updateProgress(packet);

                            if (file.getLength() != file.getDownloaded()) {

                                // When more bytes are on disk than the expected length, the file
                                // goes back to status 5 with length 0, and the try is still
                                // counted as a success. The outer for loop then moves on to the
                                // next file.
                                if (file.getDownloaded() > file.getLength()) {

                                    if (debug) Log.d(tag, "Plik jest za duży!");

                                    file.pause();

                                    ++callFailsCount;

                                    file.setStatus(5);
                                    file.setFileName(packet.getUrl());

                                    file.isAvailable(packet.getUrl());

                                    file.setLength(0);
                                    fileReadSuccess = true;

                                    notifyStatus(packet, false);

                                    if (in != null) {
                                        in.close();
                                    }

                                    fileReadSuccess = true;

                                    break;
                                }

                                // Still short of the length, so the read loop goes on.
                                fileReadSuccess = false;
                            }
                            else {

                                // Reaching the exact length marks the file 6, marks its cache, and
                                // ends this file.
                                file.pause();
                                file.setStatus(6);
                                if (debug) Log.d(tag, "Download finish ");
                                fileReadSuccess = true;

                                // oznaczam cache jako pobrane
                                if (!file.isCached(packet.getUrl())) {
                                    file.setCached(packet.getUrl());
                                }

                                manager.resume();
                                if (in != null) {
                                    in.close();
                                }

                                fileReadSuccess = true;

                                break;
                            }
                        }

                    } catch (Exception e) {

                        // Read errors are swallowed without counting. fileReadSuccess stays false,
                        // so the outer loop tries again.
                        if (debug) Log.e(tag, "błąd w pętli pobierania: ", e);

                    } finally {

                        if (debug) Log.d(tag, "finalyy -> closeOutputStream");
                        // pause runs after every attempt, whether it succeeded, failed or threw.
                        file.pause();
                    }

                } catch (Exception e) {

                    // Errors from resolveRedirect, connecting or the HEAD lookup land here without
                    // adding to callFailsCount.
                    if (debug) Log.e(tag, "główny błąd: ", e);

                }
            }
        }

        if (debug) Log.d(tag, "Aktualna wielkość paczki: " + packet.getOffset() + " całkowita wielkość paczki: " + total);

        // A complete package gets 6. Otherwise 4 is forced only after five failures and only if
        // the package was not stopped (status 2). In any other case the package keeps its current
        // value.
        if (packet.getOffset() == total) {
            packet.setStatus(6);
        } else if (callFailsCount >= 5 && packet.getStatus() != 2) {//wymuszam przerwanie pobierania, jesli mamy 5 nieudanych prób
            packet.setStatus(4);
        }

        // This notify, resume, remove(null), clearQueue sequence is also how the error exits end.
        notifyStatus(packet, false);

        manager.resume();
        manager.remove(null);
        manager.clearQueue();
    }

    /**
     * Returns false only when status is neither 3 nor 2, the manager has a current task, its
     * download folder and network are ready, and it is running. Every other path notifies with setRunning true and returns
     * true. The branches are tested in order, so status 3 wins over 2, and both win over the
     * manager checks. Only the last branch calls manager.pause(); the others call resume().
     */
    public final boolean shouldExit(DownloadTask packet) {
        if (packet.getStatus() == 3) {
            if (debug) Log.d(tag, "exitCheck STATUS_REMOVE");
            notifyStatus(packet,true);
            return true;
        } else if (packet.getStatus() == 2) {
            if (debug) Log.d(tag, "exitCheck STATUS_STOPPED");
            // The manager's current task is cleared only when it is this packet.
            if (manager.getCurrent() == packet) {
               manager.remove(null);
            }
            manager.resume();
            notifyStatus(packet,true);
            return true;
        } else if (manager.getCurrent() == null) {
            if (debug) Log.d(tag, "exitCheck running == null");
            manager.resume();
            notifyStatus(packet,true);
            return true;
        } else if (manager.isDownloadingDirReady()) {

            if (manager.isNetworkConnectionReady()) {
                if (manager.isRunning() == false) {

                    if (debug) Log.d(tag, "exitCheck isApplicationInProperState");
                    // This is the only branch that sleeps 500 ms before returning true.
                    packet.setStatus(1);

                    notifyStatus(packet,true);

                    if (manager.getCurrent() == packet) {
                        manager.remove(null);
                    }
                    manager.resume();

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException intr) {
                    }
                    return true;
                }
                return false;
            } else {
                if (debug) Log.d(tag, "exitCheck isNetworkConnectionReady");
                packet.setStatus(1);
                if (manager.getCurrent() == packet) {
                    manager.remove(null);
                }
                manager.resume();
                notifyStatus(packet,true);
                return true;
            }
        } else {
            if (debug) Log.d(tag, "exitCheck isDownloadingDirReady");
            packet.setStatus(1);
            if (manager.getCurrent() == packet) {
                manager.remove(null);
            }
            manager.pause();
            notifyStatus(packet,true);
            return true;
        }
    }

    /**
     * Zwraca adres z nagłówka Location przy odpowiedzi 302/307, w przeciwnym razie adres wejściowy
     */
    public final String resolveRedirect(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Only a 15 s connect timeout is set here; no read timeout is given.
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("HEAD");
        connection.connect();

        // Only 302 and 307 are followed. Any other code, 301 included, returns the input URL
        // unchanged, and a missing Location header makes the method return null.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_MOVED_TEMP && connection.getResponseCode() != 307) {
            connection.disconnect();
            return url;
        }

        String location = connection.getHeaderField("Location");
        connection.disconnect();

        return location;
    }

    /**
     * Ustawia parametry połączenia
     * @param urlConnection - połączenie
     * @param rangeStart - bajt, od którego zaczyna się pobierany zakres
     * @param offset - offset danych
     * @throws java.net.ProtocolException
     */
    public final void setHttpConnectionProperties(HttpURLConnection urlConnection,
                                             int rangeStart, long offset) throws ProtocolException {
        // The GET allows 15 s to connect and 15 s between reads.
        urlConnection.setConnectTimeout(15000);
        urlConnection.setReadTimeout(15000);
        urlConnection.setRequestMethod("GET");
        urlConnection.setDoOutput(false);
        urlConnection.setDoInput(true);
        urlConnection.setInstanceFollowRedirects(true);

        urlConnection.setRequestProperty("User-Agent", userAgent);

        // For example, a rangeStart of 1000 sends "bytes=1000-". A rangeStart of 0 sends no Range
        // header, so the server returns the whole body.
        if (rangeStart > 0) {
            urlConnection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
    }

    public final void updateProgress(DownloadTask packet) {

        try {

            // Progress is getOffset() over getTotal(), truncated. For example, 700 of 1400 gives 50.
            // A total of 0 with a positive offset gives Infinity, which casts to Integer.MAX_VALUE
            // and passes the check below. 0/0 gives NaN, which casts to 0.
            double val = (((double) packet.getOffset() / packet.getTotal()) * 100);

            int value = (int) val;

            // A negative percent skips both the manager and the listener. For example, an offset
            // of 700 with a total of -1400 gives -50.
            if (value > -1) {

                try {
                    // Failures in the manager update are ignored, so the listener still receives
                    // the value.
                    manager.enqueue(packet, value);

                } catch (Exception e) {
                }

                if (packet.getListener() != null) {
                    packet.getListener().onUpdate(value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void notifyStatus(DownloadTask packet, boolean setRunning) {

        // Status 4 becomes 7 only on non-running updates and only when free space is exactly 0.
        // Every call then hands the packet to manager.setCurrent.
        if (packet.getStatus() == 4 && !setRunning) {
            // setRunning is true for every call from shouldExit, so only calls from downloadQueue
            // can turn status 4 into 7.
            if (StorageUtils.getFreeSpace() == 0) {
                packet.setStatus(7);
            }
        }
        try {
            packet.getStatus();
        }
        catch (Exception e) {
            if (debug) Log.e(tag, "nie udało się updateować statusu notyfikacji", e);
        }

        try {
            manager.setCurrent(packet);
        }
        catch (Exception e) {
            if (debug) Log.e(tag, "błąd podczas próby poinformowania downloader'a o zmianie statusu", e);
        }
    }

    @Override
    public void onTrimMemory(final int level) {
        String error = "";
        // None of the listed cases breaks until the last one, so control falls through them all.
        // error keeps the first name set; for example, TRIM_MEMORY_COMPLETE stays
        // "TRIM_MEMORY_COMPLETE".
        switch (level) {
            case TRIM_MEMORY_COMPLETE: { //80
                error = "TRIM_MEMORY_COMPLETE";
            }
            case TRIM_MEMORY_MODERATE: { //60
                if (error.isEmpty()) {
                    error = "TRIM_MEMORY_MODERATE - level " + level;
                }
            }
            case TRIM_MEMORY_BACKGROUND: { //40
                if (error.isEmpty()) {
                    error = "TRIM_MEMORY_BACKGROUND - level " + level;
                }
            }
            case TRIM_MEMORY_UI_HIDDEN: { //20
                if (error.isEmpty()) {
                    error = "TRIM_MEMORY_UI_HIDDEN - level " + level;
                }
            }

            case TRIM_MEMORY_RUNNING_CRITICAL: { //15
                if (error.isEmpty()) {
                    error = "TRIM_MEMORY_RUNNING_CRITICAL - level " + level;
                }
            }
            case TRIM_MEMORY_RUNNING_LOW: { //10
                if (error.isEmpty()) {
                    error = "TRIM_MEMORY_RUNNING_LOW - level " + level;
                }
            }
            case TRIM_MEMORY_RUNNING_MODERATE: { //5
                if(error.isEmpty()) {
                    error = "TRIM_MEMORY_RUNNING_MODERATE - level " + level;
                }
                break;
            }
            // Unlisted levels are logged and passed on without calling System.gc().
            default: {
                if (debug) Log.i(tag, "TRIM - level " + level);
                super.onTrimMemory(level);
                return;
            }
        }

        if (debug) Log.i(tag, error);
        System.gc();
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        if (debug) Log.i(tag, "onLowMemory - optymize memory, gc");
        // The garbage collector is requested before the superclass handler runs.
        System.gc();
        super.onLowMemory();
    }
}
