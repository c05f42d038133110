/*
 * Queues audience events, persists the queue and state to storage, and sends the events in batches
 * over HTTP on a background thread. addEvent enqueues an event, dropping the oldest when the
 * buffer is full, and starts a send; the flush timer, a returning network and leaving low-battery
 * mode also trigger sending. drainQueue repeatedly takes the head of the queue and joins the
 * following events for the same hit collector into one URL. It retries that URL with a growing
 * random backoff until it is sent, then removes those events and persists. The sending flag, set
 * under this object's lock, keeps a second send thread from starting, and while battery saving is
 * active a low battery pauses sending until a battery broadcast shows recovery.
 */
package com.gemius.sdk.audience.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.gemius.sdk.Config;
import com.gemius.sdk.audience.AudienceConfig;
import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;
import com.gemius.sdk.internal.Dependencies;
import com.gemius.sdk.internal.communication.HTTPClient;
import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.log.UserLog;
import com.gemius.sdk.internal.storage.Storage;
import com.gemius.sdk.internal.utils.Utils;
import com.gemius.sdk.internal.utils.resolver.Resolver;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps, stores and sends event queue
 */
public class AudienceEventManager {
    public final Context context;
    /**
     * The head is the oldest event: addEvent drops from the head when the queue is full, and
     * drainQueue sends from the head.
     */
    public final Queue<EnqueuedEvent> pendingEvents = new LinkedList<EnqueuedEvent>();
    /**
     * Replaced by the stored copy in loadState and written back on every persist.
     */
    public ManagerState state = new ManagerState();
    public Timer flushTimer;
    /**
     * Compared in setFlushInterval to skip rescheduling when the same interval is set again.
     */
    public Integer flushIntervalSeconds = null;
    /**
     * Mirrors whether battery saving is enabled; low-battery mode is entered only while this is
     * true.
     */
    public boolean active;
    /**
     * True from startSending until drainQueue returns or the send thread fails; it blocks a second
     * send thread and makes flushPending return early.
     */
    public boolean sending = false;
    /**
     * Seconds to sleep between retries of one hit; reset to 5 for each batch and grown by
     * increaseBackoff.
     */
    public int backoffSeconds;
    public Thread sendThread;
    /**
     * Updated by the connectivity receiver; drainQueue stops while this is false.
     */
    public boolean networkAvailable;

    public transient HTTPClient httpClient;

    public final Storage<List<EnqueuedEvent>> eventStorage;
    public final Storage<ManagerState> stateStorage;

    public static class ManagerState {
        /**
         * Seconds since the epoch of the last successful hit.
         */
        public volatile long lastSentTime;
        public boolean lowBattery;

        /**
         * Hit collector host of the event that caused entering the low battery state
         */
        public String hitCollectorHost;
        /**
         * Script identifier of the event that caused entering the low battery state
         */
        public String scriptIdentifier;
    }

    /**
     * Receiver that checks battery level when tracking is in low-battery mode and exits
     * this mode when battery level is high enough.
     */
    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Battery broadcasts arrive only while the receiver is registered. Only a recovery
            // matters here, because entering low-battery mode happens in drainQueue.
            if (!isBatteryLow(context)) {
                exitLowBatteryState(context);
            }
        }
    };

    public AudienceEventManager(Context context, Storage<List<EnqueuedEvent>> eventStorage, Storage<ManagerState> stateStorage) {
        // Requires Dependencies to be initialized already, which AudienceDependencies does before
        // creating this manager.
        this.httpClient = Dependencies.get().getHttpClient();
        this.context = context;
        this.eventStorage = eventStorage;
        this.stateStorage = stateStorage;
        // Loads stored data and may start sending, so the storage fields must be assigned before
        // this call.
        initialize(context);
    }

    public synchronized static AudienceEventManager getInstance(Context context) {
        return AudienceDependencies.getOrCreate(context).getEventManager();
    }

    public final synchronized void flushPending(final Context context) {
        // An empty queue needs no send, and a running send thread keeps draining until the queue
        // is empty.
        if (pendingEvents.isEmpty() || sending) {
            return;
        }
        // A full queue is sent even in power saving mode; otherwise sending starts only if at
        // least one queued event is allowed.
        if (isQueueFull()) {
            startSending(false, context);
        } else {
            for (EnqueuedEvent event : pendingEvents) {
                if (isEventAllowed(event.event)) {
                    startSending(false, context);
                    break;
                }
            }
        }
    }

    /**
     * Start sending queued events
     *
     * @param force True if events should be sent even if some extraordinary conditions are met
     *              (i. e. low battery)
     */
    public synchronized void startSending(final boolean force, final Context context) {
        if (sending) {
            return;
        }
        // Set under the lock before the thread exists, so concurrent callers return above.
        sending = true;
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    drainQueue(force, context);
                    // Cleared when drainQueue returns normally; the uncaught-exception handler
                    // below handles other throwables.
                    sending = false;
                    sendThread = null;
                } catch (OutOfMemoryError e) {
                    SDKLog.w("OutOfMemoryError " + e.toString());
                }

            }
        }, "GemiusSDK.EventSend");
        // A throwable from drainQueue clears the flag and starts a new send thread with the same
        // force value, so sending resumes after a failure.
        sendThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                SDKLog.w("Exception " + e.toString());
                sending = false;
                sendThread = null;
                startSending(force, context);
            }
        });
        try {
            sendThread.start();
        } catch (OutOfMemoryError e) {
            SDKLog.w("OutOfMemoryError " + e.toString());
        }
    }

    public void setFlushInterval(final Integer newInterval, final Context context) {
        // Integer values are compared with equals, so setting the same value again leaves the
        // running timer untouched.
        if (flushIntervalSeconds != null && flushIntervalSeconds.equals(newInterval)) {
            return;
        }
        flushIntervalSeconds = newInterval;

        // The old timer is cancelled before a new one is made, so only one schedule stays active.
        if (flushTimer != null) {
            flushTimer.cancel();
            flushTimer.purge();
            flushTimer = null;
        }

        // A null, zero or negative interval only cancels periodic flushing.
        if (newInterval != null && newInterval > 0) {
            flushTimer = new Timer("Audience flush timer", true);
            // The period is in milliseconds: 30 seconds gives a first run after 30000 ms and then
            // one every 30000 ms. The daemon timer thread does not keep the process alive.
            flushTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    startSending(false, context);
                }
            }, newInterval * 1000, newInterval * 1000);
        }
    }

    public void setActive(Context context, boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        // Turning battery saving off ends low-battery mode, which unregisters the receiver and
        // sends battery_off.
        if (!active) {
            // If we are waiting for ok-battery
            // state, we shouldn't any more
            exitLowBatteryState(context);
        }
    }

    public final boolean isEventAllowed(BaseEvent e) {
        AudienceConfig conf = AudienceConfig.getSingleton();
        // Outside power saving mode every event is allowed; inside it, only full and partial
        // pageviews are.
        return !conf.isPowerSavingMode() || EnumSet.of(BaseEvent.EventType.FULL_PAGEVIEW, BaseEvent.EventType.PARTIAL_PAGEVIEW).contains(e.getEventType());
    }

    public void persist() {
        // State and events are saved in separate try blocks, so a failure in one still lets the
        // other be written.
        try {
            saveState();
        } catch (Exception e) {
            SDKLog.e("Failed to store Audience state to storage. Some data may be lost.", e);
        }
        try {
            saveEvents();
        } catch (Exception e) {
            SDKLog.e("Failed to store Audience event queue to storage. Some data may be lost.", e);
        }
    }

    public void saveEvents() {
        // Writes a copy of the queue in queue order.
        eventStorage.write(new ArrayList<EnqueuedEvent>(pendingEvents));
    }

    public void saveState() {
        stateStorage.write(state);
    }

    public final void sendBatteryEvent(boolean enter, Context context) {
        AudienceEvent batteryEvent = new AudienceEvent(context);
        // Uses the host and script of the event that triggered low-battery mode, so
        // exitLowBatteryState must call this before it clears them.
        batteryEvent.setHitCollectorHost(state.hitCollectorHost);
        batteryEvent.setScriptIdentifier(state.scriptIdentifier);
        batteryEvent.setEventType(BaseEvent.EventType.DATA);
        // Event time in whole seconds since the epoch.
        batteryEvent.addExtraParameter("_ts", String.valueOf(System.currentTimeMillis() / 1000));
        batteryEvent.addExtraParameter("_et", enter ? "battery_on" : "battery_off");
        batteryEvent.sendEvent();
    }

    public synchronized void addEvent(AudienceEvent event) {
        if (event == null) {
            return;
        }
        // Below Jelly Bean, events are ignored without being queued.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        // Drops from the head, so the oldest events go first. With a buffer size of 3 and 3 events
        // queued, one is polled and the new event brings the count back to 3.
        while (isQueueFull()) {
            UserLog.d("Discarded Audience event - buffer is full");
            pendingEvents.poll();
        }
        EnqueuedEvent enqueued = new EnqueuedEvent(event);
        pendingEvents.add(enqueued);
        // Persisted before sending starts, so the new event survives a process restart even if the
        // send never happens.
        persist();
        SDKLog.d(AudienceEventManager.class.getSimpleName(), " - Added audience event. Queue count: " + pendingEvents.size());
        // A disallowed event waits until an allowed event, a full queue or the flush timer starts
        // a send.
        if (isEventAllowed(event)) {
            startSending(false, context);
        }
    }

    public final void updateTimestamp(EnqueuedEvent e) {
        long now = System.currentTimeMillis();
        long old = e.createdTime;
        // The age in whole seconds must exceed 5. An event created 7000 ms ago gets _ts set to its
        // creation second, while one 5999 ms old gives 5 and gets none.
        if ((now - old) / 1000 > 5) {
            e.event.addExtraParameter("_ts", String.valueOf(old / 1000));
        }
    }

    public final void increaseBackoff() {
        // Adds a random 0 to 2×backoff seconds, so the wait grows to between 1 and 3 times its old
        // value: from 5 it becomes 5 to 15. It is capped at 3600 seconds.
        backoffSeconds += (new Random()).nextInt(backoffSeconds * 2 + 1);
        if (backoffSeconds >= 3600) {
            backoffSeconds = 3600;
        }
    }

    /**
     * Runs in separate thread
     */
    public final void drainQueue(boolean ignoreBattery, Context context) {
        // Each pass sends one batch. The loop ends only through the returns inside the lock: when
        // the queue is empty, the network is down, every remaining event has expired, or
        // low-battery mode pauses sending.
        do {

            StringBuilder combinedUrl;
            int sz;
            List<EnqueuedEvent> sent = new ArrayList<EnqueuedEvent>();
            // The batch is chosen and its URL built under the lock; the request below runs without
            // the lock, so addEvent is not blocked during retries.
            synchronized (this) {
                SDKLog.d("Remaining Audience events: " + pendingEvents.size());
                if (pendingEvents.isEmpty()) {
                    return;
                }
                if (!networkAvailable) {
                    return;
                }
                EnqueuedEvent event = null;
                while ((event = pendingEvents.peek()) != null) {
                    // Drops head events older than the configured lifetime in seconds until a
                    // fresh one is found.
                    if ((System.currentTimeMillis() - event.createdTime) / 1000 > AudienceConfig.getSingleton().getEventLifetime()) {
                        pendingEvents.poll();
                        UserLog.d("Discarded outdated Audience event");
                        continue;
                    }
                    break;
                }
                if (event == null) {
                    return;
                }
                boolean batteryIsLow = isBatteryLow(context);
                if (batteryIsLow) {
                    // Sending continues on a low battery when battery saving is off or the caller
                    // forced it.
                    if (!active || ignoreBattery) {
                        // go on
                    } else {
                        // Ends this drain with the events still queued; sending resumes when the
                        // battery receiver sees a recovered level.
                        enterLowBatteryState(context, event.event);
                        return;
                    }
                } else {
                    if (state.lowBattery) {
                        // exitLowBatteryState calls flushPending, which returns at once here
                        // because sending is still true; this thread already holds the lock.
                        exitLowBatteryState(context);
                    }
                }

                updateTimestamp(event);

                combinedUrl = new StringBuilder(event.event.getHitUri(context).toString());
                sz = 0;
                boolean isFirstIteration = true;
                // The first queued event is the head found above, so its full URL is already in
                // combinedUrl.
                for (EnqueuedEvent currentEvent : pendingEvents) {
                    if (isFirstIteration) {
                        isFirstIteration = false;
                        sent.add(currentEvent);
                        ++sz;
                        continue;
                    }

                    // Only events for the same hit collector are sent together
                    if (!currentEvent.event.getHitCollectorHost().equals(event.event.getHitCollectorHost())) {
                        // Stops at the first event for another host, so a batch is always a
                        // contiguous run from the head.
                        break;
                    }

                    updateTimestamp(currentEvent);

                    // Append the part of the following event's url starting at "&id="
                    String url = currentEvent.event.getHitUri(context).toString();
                    String toRemoveStr = "&id=";
                    int toRemoveIndex = url.indexOf(toRemoveStr);
                    url = url.substring(toRemoveIndex);

                    // Keeps the URL at 8000 characters or fewer. At 7950 characters with a
                    // 60-character suffix, the sum 8010 ends the batch, and that event waits for
                    // the next pass.
                    if (combinedUrl.length() + url.length() > 8000) {
                        break;
                    }
                    combinedUrl.append(url);
                    sent.add(currentEvent);
                    ++sz;
                }
            }
            // Appended once to the whole batch URL when cookies are disabled.
            if (!Config.cookiesEnabled()) {
                combinedUrl.append("&nc=1");
            }
            // Each batch starts its backoff again at 5 seconds.
            backoffSeconds = 5;

            String url = combinedUrl.toString();
            boolean exit = false;
            do {
                // Losing the network during retries leaves the batch queued; continue goes back to
                // the top, where the network check ends the drain.
                if (!networkAvailable) {
                    exit = true;
                    break;
                }

                SDKLog.v("Sending Audience hit: " + url);
                if (sendHit(context, url)) {
                    SDKLog.d("Audience hit send OK (" + sz + " event(s) contained)");
                    break;
                }
                increaseBackoff();
                try {
                    // Sleeps without holding the lock; an interrupt only cuts the wait short.
                    Thread.sleep(backoffSeconds * 1000);
                } catch (InterruptedException e) {
                }
            } while (true);
            if (exit) {
                continue;
            }
            synchronized (this) {
                // Removes exactly the sz events whose URLs went into the sent hit. addEvent may
                // have dropped some of them from a full queue meanwhile; the unsent events stay.
                for (int i = 0; i < sz; ++i) {
                    pendingEvents.remove(sent.get(i));
                }
                persist();
                // Recorded in seconds, and only after a successful hit.
                state.lastSentTime = System.currentTimeMillis() / 1000;
            }
        } while (true);
    }

    public final void enterLowBatteryState(Context context, BaseEvent trackerEvent) {
        // Entered only once, and only while battery saving is active.
        if (state.lowBattery || !active) {
            return;
        }
        UserLog.i("Audience - going to low battery state");
        state.lowBattery = true;
        state.hitCollectorHost = trackerEvent.getHitCollectorHost();
        state.scriptIdentifier = trackerEvent.getScriptIdentifier();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right away and then every change, and it ends this state on recovery.
        registerBatteryReceiver(context, true);
        sendBatteryEvent(true, context);
    }

    public final void exitLowBatteryState(Context context) {
        if (!state.lowBattery) {
            return;
        }
        UserLog.i("Audience - exiting low battery state");
        state.lowBattery = false;
        registerBatteryReceiver(context, false);
        sendBatteryEvent(false, context);
        // Cleared only after battery_off has used them.
        state.hitCollectorHost = null;
        state.scriptIdentifier = null;
        // Sends whatever queued up while sending was paused.
        flushPending(context);
    }

    public final boolean isBatteryLow(Context context) {
        // A negative level means it could not be read. Low means 0 to 0.2: 0.15 is low, while -1
        // and 0.21 are not.
        final float batteryLevel = Utils.getBatteryLevel(context);
        //in case of some error assume that battery level is high enough
        return batteryLevel >= 0 && batteryLevel <= 0.2F;
    }

    public final synchronized boolean isQueueFull() {
        // The queue counts as full at or above the configured buffer size.
        return pendingEvents.size() >= AudienceConfig.getSingleton().getBufferSize();
    }

    public long getLastSentTime() {
        return state.lastSentTime;
    }

    public final void loadAll() {
        try {
            loadState();
        } catch (Exception e) {
            SDKLog.e("Failed to load Audience state from storage. Some data may be lost.", e);
        }
        try {
            loadEvents();
        } catch (Exception e) {
            SDKLog.e("Failed to load Audience events from storage. Some data may be lost.", e);
        }
    }

    public void loadEvents() {
        List<EnqueuedEvent> read = eventStorage.read();
        if (read != null) {
            // Appends the stored events to whatever is already queued.
            pendingEvents.addAll(read);
        }
    }

    public void loadState() {
        ManagerState read = stateStorage.read();
        if (read != null) {
            // If no state is stored, the fresh defaults are kept.
            state = read;
        }
    }

    public final boolean sendHit(Context context, String url) {
        try {
            URL targetUrl = new URL(url);
            // A missing AppInfo is only logged; the hit is still sent.
            if (Config.getAppInfo() == null) {
                UserLog.e(AudienceEventManager.class.getSimpleName(), "AppInfo has not been set");
            }
            Resolver<String> userAgentResolver =
                    AudienceDependencies.getOrCreate(context).getUserAgentResolver();
            String ua = userAgentResolver.get();
            // The user agent is resolved again for every hit.
            HttpURLConnection conn = httpClient.makeRequest(targetUrl, ua, null, null);
            httpClient.doRequest(conn, ua, null, null, null);
            if (conn != null) {
                conn.disconnect();
            }
            // Returns true whenever no throwable reached the catch below.
            return true;
        } catch (Throwable e) {
            // Any throwable makes drainQueue back off and retry the same URL.
            SDKLog.w(AudienceEventManager.class.getSimpleName(), " - Sending Audience event failed (will retry). Exception: ", e);
        }
        return false;
    }

    public final void initialize(final Context context) {
        // Stored state is loaded first because the low-battery check below reads state.lowBattery.
        loadAll();
        setActive(context, AudienceConfig.getSingleton().isBatterySavingEnabled());
        setFlushInterval(AudienceConfig.getSingleton().getFlushInterval(), context);
        if (state.lowBattery) {
            // A stored low-battery mode resumes only if the battery is still low and battery
            // saving is still on; otherwise it is ended and battery_off is sent.
            if (isBatteryLow(context) && AudienceConfig.getSingleton().isBatterySavingEnabled()) {
                registerBatteryReceiver(context, true);
            } else {
                exitLowBatteryState(context);
            }
        }
        // Set before flushPending because drainQueue returns at once while networkAvailable is
        // false.
        networkAvailable = Utils.isNetworkAvailable(context);
        registerConnectivityReceiver(context);
        flushPending(context);
    }

    public void registerBatteryReceiver(Context context, boolean register) {
        if (context == null) {
            return;
        }
        try {
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // failures like this are ignored.
            if (register) {
                context.registerReceiver(batteryReceiver, batteryFilter);
            } else {
                context.unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public final void registerConnectivityReceiver(final Context context) {
        BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context c, Intent intent) {
                boolean wasAvailable = networkAvailable;
                networkAvailable = Utils.isNetworkAvailable(c);
                // Flushes only on a change from unavailable to available.
                if (networkAvailable && !wasAvailable) {
                    flushPending(c);
                }
            }
        };
        // Each call registers a new receiver; this method is called once, from initialize.
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
