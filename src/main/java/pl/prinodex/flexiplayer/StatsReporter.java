/*
 * Posts playback statistics through the default EventBus, but only while the listener set is
 * non-empty. setListeners registers each listener with the bus, and unregisterListeners undoes
 * that. reportProgress turns millisecond values into whole seconds and posts a ReducedStatsEvent
 * only when the second changes.
 */
package pl.prinodex.flexiplayer;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import pl.prinodex.flexistats.AbstractStatsReporter;
import pl.prinodex.flexistats.StatsEvent;
import pl.prinodex.flexistats.dto.ContentKind;
import pl.prinodex.flexistats.events.ReducedStatsEvent;

/**
 * present one instance per whole video playing
 */
public class StatsReporter {

    public Set<AbstractStatsReporter> listeners = new HashSet<>();

    /**
     * Starts at 0, so progress below one second posts nothing until the second first changes.
     */
    public int lastSecond = 0;

    public void postEvent(StatsEvent event) {
        if (listeners.size() == 0) return;

        // The listener set only gates posting; the event reaches every subscriber of the default
        // bus.
        EventBus.getDefault().post(event);
    }

    public void setListeners(Set<AbstractStatsReporter> listeners) {
        // The caller's set is kept as is, not copied, so clearListeners empties that set too. A
        // listener registered by an earlier start stays registered once.
        this.listeners = listeners;

        for (AbstractStatsReporter listener : listeners) {
            if (!EventBus.getDefault().isRegistered(listener)) {
                EventBus.getDefault().register(listener);
            }
        }
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void unregisterListeners() {
        for (AbstractStatsReporter listener : listeners) {
            EventBus.getDefault().unregister(listener);
        }
    }

    public void reportProgress(long duration, int progress, String playback) {
        if (listeners.size() == 0) return;

        long total = duration / 1000;
        // Integer division truncates, so 2000 ms and 2999 ms both give second 2 and the second
        // call posts nothing. A seek back to an earlier second posts again, since only inequality
        // is checked.
        int p = progress / 1000;

        if (p != lastSecond) {
            EventBus.getDefault().post(new ReducedStatsEvent((int) total, p, 0, playback != null ? playback : "", ContentKind.VIDEO));
        }
        lastSecond = p;
    }
}
