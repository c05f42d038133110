/*
 * Holds the shared objects of audience tracking. One process-wide instance is created lazily from
 * the application context, and its constructor builds the user agent resolver, the audience event
 * manager and the netpanel tracker. Both event queues are persisted in the same SharedPreferences
 * under different keys. Each queue is stored as a string set of Gson-serialized events, wrapped in
 * a SortingStorage ordered by EnqueuedEvent.EventOrder. getOrCreate must run before getInstance,
 * which throws otherwise.
 */
package com.gemius.sdk.audience.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.gemius.sdk.audience.internal.communication.UserAgentResolverImpl;
import com.gemius.sdk.internal.Dependencies;
import com.gemius.sdk.internal.communication.HTTPClient;
import com.gemius.sdk.internal.storage.GsonSerializingSetStorage;
import com.gemius.sdk.internal.storage.GsonSerializingStorage;
import com.gemius.sdk.internal.storage.SharedPreferencesStringSetStorage;
import com.gemius.sdk.internal.storage.SharedPreferencesStringStorage;
import com.gemius.sdk.internal.storage.SortingStorage;
import com.gemius.sdk.internal.storage.Storage;
import com.gemius.sdk.internal.utils.resolver.Resolver;
import com.google.gson.Gson;

import java.util.Set;

public final class AudienceDependencies {

    public final Dependencies dependencies;
    public final SharedPreferences preferences;
    public final Resolver<String> userAgentResolver;
    public final AudienceEventManager eventManager;
    public final NetpanelTracker netpanelEvents;
    /**
     * Created lazily by getOrCreate; getInstance throws while it is still null.
     */
    public static AudienceDependencies instance;

    public AudienceDependencies(Context context) {
        // The shared Dependencies are initialized first because the event manager created below
        // fetches its HTTP client from Dependencies.get() in its own constructor.
        this.dependencies = Dependencies.init(context);
        this.preferences = DeviceIds.getPreferences(context);
        Gson gson = dependencies.getGson();
        HTTPClient httpClient = dependencies.getHttpClient();
        userAgentResolver = new UserAgentResolverImpl(dependencies.getSystemUserAgentResolver());
        // Constructing the manager loads its persisted state and queue and may already start
        // sending.
        eventManager = createEventManager(context, gson, this.preferences);
        netpanelEvents = createNetpanelEventQueue(context, httpClient, gson, this.preferences);
    }

    public synchronized static AudienceDependencies getOrCreate(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton does not keep a caller's
            // Activity alive.
            instance = new AudienceDependencies(context.getApplicationContext());
        }
        return instance;
    }

    public final AudienceEventManager createEventManager(Context context, Gson gson,
                                                           SharedPreferences preferences) {
        // Manager state is a single Gson JSON string under its own key, separate from the event
        // queue.
        Storage<AudienceEventManager.ManagerState> stateStorage = new GsonSerializingStorage<>(gson,
                AudienceEventManager.ManagerState.class,
                new SharedPreferencesStringStorage(preferences,
                        "pref_audience_event_manager_state"));

        SortingStorage<EnqueuedEvent> eventStorage = createEventStorage(gson, preferences,
                "pref_unsent_tracking_list");

        return new AudienceEventManager(context, eventStorage, stateStorage);
    }

    public final NetpanelTracker createNetpanelEventQueue(Context context,
                                                     HTTPClient httpClient,
                                                     Gson gson,
                                                     SharedPreferences preferences) {
        // This key differs from the event manager's queue key, so the two queues share the
        // preferences file without overwriting each other.
        SortingStorage<EnqueuedEvent> storage = createEventStorage(gson, preferences,
                "netpanel_event_queue");
        return new NetpanelTracker(context, httpClient, storage);
    }

    public static SortingStorage<EnqueuedEvent> createEventStorage(Gson gson,
                                                                           SharedPreferences preferences,
                                                                           String eventsKey) {
        // Each event is one string in the string set stored under eventsKey.
        Storage<Set<String>> stringSetStorage = new SharedPreferencesStringSetStorage(preferences,
                eventsKey);
        return createSortedEventStorage(gson, stringSetStorage);
    }

    public static SortingStorage<EnqueuedEvent> createSortedEventStorage(Gson gson, Storage<Set<String>> stringStorage) {
        // The storage is layered: Gson converts each EnqueuedEvent to and from a string, and
        // SortingStorage orders the events with EventOrder.
        return new SortingStorage<>(new EnqueuedEvent.EventOrder(),
                new GsonSerializingSetStorage<>(gson,
                        EnqueuedEvent.class,
                        stringStorage));
    }

    public AudienceEventManager getEventManager() {
        return eventManager;
    }

    public NetpanelTracker getNetpanelEventQueue() {
        return netpanelEvents;
    }

    public Resolver<String> getUserAgentResolver() {
        return userAgentResolver;
    }

    public static AudienceDependencies getInstance() {
        AudienceDependencies current = instance;
        if (current == null) {
            // Thrown when nothing has called getOrCreate yet, because no Context has been
            // supplied.
            throw new IllegalStateException(
                    "Audience Dependencies not initialized; Call any public Gemius Audience SDK "
                            + "method that requires a Context first.");
        }
        return current;
    }
}
