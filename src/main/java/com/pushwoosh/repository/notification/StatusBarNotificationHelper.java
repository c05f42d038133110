package com.pushwoosh.repository.notification;

import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Pair;

import com.pushwoosh.internal.platform.c_2;
import com.pushwoosh.internal.utils.e;
import com.pushwoosh.internal.utils.i;
import com.pushwoosh.notification.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the notifications currently shown in the status bar as pairs.
 */
public class StatusBarNotificationHelper
{
	/**
	 * Each pair is (k.l() value of the push JSON kept in the notification's "pw_payload" extra,
	 * status bar notification id). The result is empty, and cannot be
	 * modified, when the manager is null, when the API level is below 23, or when any step throws.
	 * Only the success path returns a modifiable ArrayList.
	 */
	public static List<Pair<Long, Integer>> getActiveNotificationIds()
	{
		List<Pair<Long, Integer>> activeNotifications = new ArrayList<>();
		NotificationManager pwnm = c_2.e().f();
		// NotificationManager.getActiveNotifications exists only from API 23.
		if(null != pwnm && Build.VERSION.SDK_INT >= 23)
		{
			try
			{
				for(StatusBarNotification statusBarNotification : pwnm.getActiveNotifications())
				{
					Bundle extras = e.j(statusBarNotification.getNotification().extras.getString("pw_payload"), true);
					k pushNotification = new k(extras);
					// Entries where l() is -1 are left out, so the list can be shorter than the
					// number of active notifications.
					if(pushNotification.l() != -1)
					{
						activeNotifications.add(Pair.create(pushNotification.l(), statusBarNotification.getId()));
					}
				}
				return activeNotifications;
			}
			catch(Exception e)
			{
				// A single failing notification discards every pair collected so far, not just
				// that one.
				i.l("StatusBarNotificationStorageHelper", "Failed to get list of active notifications");
				return Collections.emptyList();
			}
		}
		return Collections.emptyList();
	}
}
