package com.gemius.sdk.audience.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.gemius.sdk.Config;
import com.gemius.sdk.audience.NetpanelEvent;
import com.gemius.sdk.audience.NetpanelSettings;
import com.gemius.sdk.internal.communication.HTTPClient;
import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.storage.Storage;
import com.gemius.sdk.internal.utils.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * Implementation of netpanel tracking.
 * <p/>
 * Events are kept in a persisted queue and sent one by one by a single worker thread while the
 * queue is not empty and the network is available. Expired events are dropped from the queue.
 * <p/>
 * A failed request is retried after a randomized, growing delay capped at one hour.
 */
public final class NetpanelTracker {
    /**
     * The lock is static, so every instance shares it and it guards both the queue and the worker
     * start.
     */
    private static final Object lock = new Object();
    private final Storage<List<EnqueuedEvent>> storage;
    /**
     * The delay is in seconds. It resets to 5 after a successful send, after an expired event is
     * dropped, after overflow trimming and when the network comes back.
     */
    private int retryDelay = 5;
    private boolean networkAvailable = false;
    private boolean running = false;
    private Queue<EnqueuedEvent> pendingEvents = new LinkedList<EnqueuedEvent>();

    private final Context context;
    private final HTTPClient httpClient;

    public NetpanelTracker(Context context, HTTPClient httpClient, Storage<List<EnqueuedEvent>> storage){
        // Holding the application context keeps the receiver and worker thread from pinning an
        // Activity.
        this.context = context.getApplicationContext();
        this.httpClient = httpClient;
        this.storage = storage;
        networkAvailable = Utils.isNetworkAvailable(this.context);
        registerConnectivityReceiver(this.context);
        List<EnqueuedEvent> persisted = storage.read();
        if (persisted != null){
            this.pendingEvents = new LinkedList<EnqueuedEvent>(persisted);
            // Any non-null persisted list starts the worker, even an empty one; an empty queue
            // just ends the thread at once.
            if(!running){
                startWorkerThread(this.context);
            }
        }
    }

    private boolean stopped;
    private Thread workerThread;
    private BroadcastReceiver connectivityReceiver;

    /**
     * Creates thread for trackEvent send requests
     * @param context application context
     * @return Thread instance - try to send next event from event queue
     */
    private Thread createWorkerThread(final Context context) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is reset on each start, because a previous run may have ended with it
                // set.
                stopped = false;

                // while there are entries on the queue and the request has not been terminated
                while (hasPendingEvents() && !stopped) {

                    // Stop when there is no connection
                    if(!getNetworkAvailable()) {
                        // The worker exits without network. The connectivity receiver starts a new
                        // one when the network returns.
                        stopped = true;
                        break;
                    }

                    // Take oldest non-expired event (or null if there is none)
                    EnqueuedEvent enqueuedEvent = takeNextValidEvent();

                    // Attempt to process event

                    if(enqueuedEvent == null || !(enqueuedEvent.event instanceof NetpanelEvent)){
                        // A null result means every queued event had expired and was dropped, so
                        // the loop condition decides whether to go on.
                        continue;
                    }
                    NetpanelEvent event = (NetpanelEvent) enqueuedEvent.event;
                    String url = event.getHitUri(context).toString();

                    if (!Config.cookiesEnabled()) {
                        // With cookies disabled, DeviceIds also returns an empty string, so no
                        // device ID goes into the user agent.
                        url += "&nc=1";
                    }

                    boolean success = true;
                    try {
                        URL finalUrl  = new URL(url);
                        String userAgent = event.getCustomUserAgent();
                        if (userAgent == null) {
                            userAgent = AudienceDependencies.getOrCreate(context).getUserAgentResolver().get();
                            if (Config.getAppInfo() == null) SDKLog.e("NetpanelTrackerService", "AppInfo has not been set");
                        }

                        userAgent = userAgent + DeviceIds.getDeviceUid(context);

                        String mnis = NetpanelSettings.getInstance().getMnis();

                        // Any Throwable here counts as a failure. The event was only peeked, so it
                        // stays queued for the retry.
                        httpClient.get(finalUrl, userAgent, mnis, null, null);
                    }
                    catch (Throwable e) {
                        success = false;
                    }

                    // On success reset retryDelay and drop the sent event
                    if (success) {
                        retryDelay = 5;
                        // The queue is persisted right after removal, so a restart does not resend
                        // the event.
                        removeSentEvent(enqueuedEvent);
                        writeQueue();
                    }

                    // Back off only after a failed request
                    if(!stopped && !success) {
                        try {
                            increaseRetryDelay();
                            // The sleep can last up to one hour at the cap.
                            Thread.sleep(retryDelay * 1000);
                        } catch (Exception e) {
                            // interrupted, try again right away
                        }
                    }
                }
                // Clearing the flag lets the next enqueue or reconnect start a fresh worker.
                running = false;
                workerThread = null;
            }
        }, "GemiusSDK.NetpanelTrackerService");
    }

    /**
     * Track event in netpanel tracker queue.
     * @param event event containing data to be send
     */
    public void trackEvent(NetpanelEvent event){
        // Below API 16, events are ignored entirely and nothing is queued.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;
        synchronized (lock) {
            EnqueuedEvent enqueuedEvent = new EnqueuedEvent(event);
            enqueueEvent(enqueuedEvent, context);
        }
    }


    private void increaseRetryDelay() {
        // Each failure adds a random whole number from 0 to 2×delay. From 5 it adds 0 to 10,
        // giving 5 to 15, so the delay roughly doubles on average.
        retryDelay += (int) (Math.random() * (retryDelay * 2) + 0.5);
        if (retryDelay >= 3600) {
            retryDelay = 3600;
        }
    }

    private EnqueuedEvent takeNextValidEvent() {
        EnqueuedEvent enqueuedEvent = null;
        synchronized (lock) {
            // Drop expired events from the head of the queue
            while (!pendingEvents.isEmpty()) {
                enqueuedEvent = pendingEvents.peek();
                // The TTL is in seconds and createdTime is in milliseconds. Each dropped event is
                // persisted immediately.
                if(System.currentTimeMillis() > enqueuedEvent.createdTime + NetpanelSettings.getInstance().getEventTtlSeconds() * 1000) {
                    pendingEvents.poll();
                    retryDelay = 5;
                    this.writeQueue();
                    enqueuedEvent = null;
                } else {
                    break;
                }
            }
        }
        return enqueuedEvent;
    }

    private boolean hasPendingEvents() {
        boolean hasEvents = false;
        synchronized (lock) {
            if (!pendingEvents.isEmpty()) {
                hasEvents = true;
            }
            SDKLog.d("NetpanelTrackerService", " - More updates:" + hasEvents + " size:" + pendingEvents.size());
        }
        return hasEvents;
    }


    private void registerConnectivityReceiver(final Context context) {
        connectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a change from unavailable to available resets the delay and restarts the
                // worker, so the first send is not held back by an old backoff.
                if (! getNetworkAvailable() &&
                        Utils.isNetworkAvailable(context)) {
                    networkAvailable = Utils.isNetworkAvailable(context);
                    retryDelay = 5;
                    if(!running)
                    startWorkerThread(context);
                }
                // The flag is updated on every broadcast, including loss of connectivity.
                networkAvailable = Utils.isNetworkAvailable(context);

            }
        };
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectivityReceiver, intentFilter);
    }

    private boolean getNetworkAvailable() {
        return networkAvailable;
    }

    private void removeSentEvent(EnqueuedEvent sentEvent) {
        synchronized (lock) {
            try {
                // Overflow trimming may have dropped the sent event while it was being sent; then
                // nothing is removed, and the unsent events stay queued.
                pendingEvents.remove(sentEvent);
            } catch (NoSuchElementException e) {
                // queue is already empty
            }
        }
    }

    private void enqueueEvent(EnqueuedEvent enqueuedEvent, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;
        synchronized (lock) {
            // Add new event if not already queued, dropping the oldest events when the queue is full
            if (!pendingEvents.contains(enqueuedEvent)) {
                if (pendingEvents.size() >= NetpanelSettings.getInstance().getMaxQueueSize()) {
                    // Oldest events are removed until a slot is free. With max 3 and size 3, one
                    // event is polled and the new one added. A max of 0 or less empties the queue
                    // first.
                    while (!pendingEvents.isEmpty() && pendingEvents.size() >= NetpanelSettings.getInstance().getMaxQueueSize()) {
                        pendingEvents.poll();
                    }
                    retryDelay = 5;
                    pendingEvents.add(enqueuedEvent);
                } else {
                    pendingEvents.add(enqueuedEvent);
                }
                this.writeQueue();
            }
            SDKLog.d("NetpanelTrackerService", " - Added track event:" + pendingEvents.size());

            if(!running)
                startWorkerThread(context);
        }
    }

    private void writeQueue() {
        synchronized (lock) {
            // A snapshot is written under the lock, so storage never sees the queue mid-change.
            storage.write(new ArrayList<EnqueuedEvent>(pendingEvents));
        }
    }

    private void startWorkerThread(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;
        synchronized (lock) {
            // Checking running under the lock allows at most one worker thread.
            if(!running) {
                running = true;
                workerThread = createWorkerThread(context);
                // This runs on the dying thread and replaces it with a new worker.
                workerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable) {
                        SDKLog.w("Exception " + throwable.toString());
                        running = false;
                        workerThread = null;
                        startWorkerThread(context);
                    }
                });
                workerThread.start();
            }
        }
    }

    public static synchronized NetpanelTracker getInstance(Context ctx){
        return AudienceDependencies.getOrCreate(ctx).getNetpanelEventQueue();
    }
}
