/*
 * Classifies the running device as TV, tablet or phone. detect checks TV first, so a television
 * whose resources also mark it as a tablet still reports TV, and a null context fails both checks
 * and gives PHONE.
 */
package pl.prinodex.commonutils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class DeviceTypeDetector {
    public enum DeviceType {
        PHONE, TABLET, TV
    }

    public static boolean isTablet(Context context) {
        // The flag comes from the library's is_tablet boolean resource, so resource qualifiers
        // decide it.
        return context != null && context.getResources().getBoolean(ResourceIds.isTablet);
    }

    public static boolean isTv(Context context) {
        // Below API 21 this is always false, so such devices are never reported as TV.
        return context != null && Build.VERSION.SDK_INT >= 21 && ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static DeviceType detect(Context context) {
        if (isTv(context)) {
            return DeviceType.TV;

        } else if (isTablet(context)) {
            return DeviceType.TABLET;

        } else {
            return DeviceType.PHONE;
        }
    }
}
