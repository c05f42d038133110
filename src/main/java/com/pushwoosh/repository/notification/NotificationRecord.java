/*
 * Keeps an immutable notification id and creation time; the Bundle given to the constructor is not
 * stored.
 */
package com.pushwoosh.repository.notification;

import android.os.Bundle;

public class NotificationRecord
{
	public final int notificationId;
	public final long createdTime;

	public NotificationRecord(int id, long createdTime, Bundle ext)
	{
		this.notificationId = id;
		this.createdTime = createdTime;
	}

	public int getNotificationId()
	{
		return notificationId;
	}

	public long getCreatedTime()
	{
		return createdTime;
	}
}
