// Stand-in for the Gemius SDK's com.gemius.sdk.audience.internal.EnqueuedEvent: a queued event with
// its creation time (ms), ordered by that time.
package com.gemius.sdk.audience.internal;

import com.gemius.sdk.audience.BaseEvent;

import java.util.Comparator;

public class EnqueuedEvent {
    public BaseEvent event;
    public long createdTime;

    public EnqueuedEvent(BaseEvent event) {
        this.event = event;
        this.createdTime = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EnqueuedEvent && ((EnqueuedEvent) o).event == event
                && ((EnqueuedEvent) o).createdTime == createdTime;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(createdTime);
    }

    public static class EventOrder implements Comparator<EnqueuedEvent> {
        @Override
        public int compare(EnqueuedEvent a, EnqueuedEvent b) {
            return Long.compare(a.createdTime, b.createdTime);
        }
    }
}
