// Stand-in for the Pushwoosh SDK's push message (com.pushwoosh.notification.k, minified in the SDK),
// built from the push's Bundle: l() is its Pushwoosh notification id, -1 when it has none.
package com.pushwoosh.notification;

import android.os.Bundle;

public class k {
    /** The Bundle key of the Pushwoosh notification id in a push. */
    public static final String NOTIFICATION_ID = "pw_notification_id";

    private final Bundle extras;

    public k(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public long l() {
        Object id = extras.get(NOTIFICATION_ID);
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        if (id instanceof String) {
            try {
                return Long.parseLong((String) id);
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return -1;
    }
}
