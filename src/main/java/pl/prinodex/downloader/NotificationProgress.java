/*
 * Updates the progress bar of an existing notification in place. It rebuilds the stored
 * Notification and reposts it under the same id, so the system replaces the notification rather
 * than adding one.
 */
package pl.prinodex.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Shows a package's progress (percent) in the download notification that DownloaderService was
 * started with.
 */
public class NotificationProgress implements ProgressListener {

    public final Context context;
    public final int notificationId;
    public final Notification notification;
    /**
     * Starts at -1 so the first real percentage always differs and is shown.
     */
    public int shown = -1;

    public NotificationProgress(Context context, int notificationId, Notification notification) {
        this.context = context;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override
    public void onUpdate(int progress) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A repeated percentage returns early so nothing is reposted. recoverBuilder exists only
        // from API 24, so older devices show no progress.
        if (notification == null || nm == null || progress == shown || Build.VERSION.SDK_INT < 24) {
            return;
        }
        shown = progress;
        nm.notify(notificationId, Notification.Builder.recoverBuilder(context, notification)
                .setProgress(100, Math.min(progress, 100), false).build());
    }
}
