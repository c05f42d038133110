/*
 * Posts three notifications whose extras carry a pw_payload string and checks that
 * StatusBarNotificationHelper pairs each shown notification id with the push id found in its
 * payload. A push id given as a JSON number and one given as a string both become Long values. A
 * notification whose payload is null gives no pair.
 */
package com.pushwoosh.repository.notification;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusBarNotificationHelperTest {

    private static Notification notification(Context context, String payload) {
        Bundle extras = new Bundle();
        extras.putString("pw_payload", payload);
        return new Notification.Builder(context, "push").setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("Episode").addExtras(extras).build();
    }

    @Test
    public void activeNotificationIdsPairPushIdsWithShownNotifications() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        nm.notify(11, notification(context, "{\"pw_notification_id\":501,\"title\":\"Nowy odcinek\"}"));
        nm.notify(12, notification(context, "{\"pw_notification_id\":\"502\",\"u\":{\"x\":1}}"));
        nm.notify(13, notification(context, null));

        // Both sides are turned into sets, so the order in which active notifications are listed
        // does not matter.
        assertEquals(new HashSet<>(Arrays.asList(Pair.create(501L, 11), Pair.create(502L, 12))),
                new HashSet<>(StatusBarNotificationHelper.getActiveNotificationIds()));
    }
}
