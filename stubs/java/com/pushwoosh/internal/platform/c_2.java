// Stand-in for the Pushwoosh SDK's platform holder (com.pushwoosh.internal.platform.c_2, minified in
// the SDK): e() gives the holder, f() the system NotificationManager of the running application.
package com.pushwoosh.internal.platform;

import android.app.ActivityThread;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 e() {
        return INSTANCE;
    }

    /** The notification manager, or null while no application runs. */
    public NotificationManager f() {
        Application app = ActivityThread.currentApplication();
        return app == null ? null : (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
