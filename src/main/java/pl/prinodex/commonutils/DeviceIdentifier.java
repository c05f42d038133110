/*
 * Builds identifiers for the device from several hardware and system sources. getDeviceInfoString
 * joins ANDROID_ID, the CPU serial read from /proc/cpuinfo, the telephony device id and
 * Build.SERIAL into one pipe-separated string, and puts DEFAULT_DEVICE_ID in place of a part that
 * throws. getDeviceUuid hashes that string and ANDROID_ID into a UUID and keeps it in cachedId for
 * the rest of the process. Reading /proc/cpuinfo goes through DeviceUtils.execCommand, so that
 * step is bounded by its timeout.
 */
package pl.prinodex.commonutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceIdentifier {
    private static final String DEFAULT_DEVICE_ID = "000000000000000";
    /**
     * Filled by the first getDeviceUuid call and returned unchanged afterwards; setting it to null
     * makes the next call compute it again.
     */
    public static String cachedId;

    public static String getCpuSerialOrDefault() {
        String cpuSerial = readCpuSerial();
        return cpuSerial == null ? DEFAULT_DEVICE_ID : cpuSerial;
    }

    public static String getBuildSerial() {
        return !"unknown".equalsIgnoreCase(Build.SERIAL) ? Build.SERIAL : DEFAULT_DEVICE_ID;
    }

    public static String getDeviceUuid(Context context) {
        if (cachedId == null) {
            // Concatenating with "" turns a null into the text "null", so the hashCode calls below
            // cannot fail on a missing value.
            String deviceId = "" + getDeviceInfoString(context);
            String androidId = "" + Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // Each 32-bit hash code is sign-extended to a long and used as the high or low half of
            // the UUID, so equal inputs always give the same UUID string.
            UUID deviceUuid = new UUID(androidId.hashCode(), deviceId.hashCode());
            cachedId = deviceUuid.toString();
        }
        return cachedId;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceInfoString(Context context) {
        // With every source readable the result reads A|androidId|cpuSerial|deviceId|buildSerial.
        StringBuilder deviceId = new StringBuilder();

        deviceId.append("A|");
        try {
            deviceId.append(Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        }
        catch (Throwable e) {
            deviceId.append(DEFAULT_DEVICE_ID).append("|");
        }

        try {
            deviceId.append("|").append(getCpuSerialOrDefault()).append("|");
        }
        catch (Throwable e) {
            deviceId.append("|").append(DEFAULT_DEVICE_ID).append("|");
        }

        try {
            // getDeviceId needs the phone-state permission; a SecurityException, or any other
            // exception such as a missing telephony service, puts DEFAULT_DEVICE_ID in its place.
            deviceId.append(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (Exception e) {
            deviceId.append(DEFAULT_DEVICE_ID);
        }

        deviceId.append("|").append(getBuildSerial());

        return deviceId.toString();
    }

    public static String readCpuSerial() {
        String cpuSerial = null;
        Process process = null;
        try {
            // execCommand returns null on timeout or failure; getInputStream then throws, the
            // catch below leaves cpuSerial null and the method returns an empty string.
            process = DeviceUtils.execCommand("/system/bin/cat /proc/cpuinfo");
            InputStream inputStream = process.getInputStream();
            byte[] buffer = new byte[1024];
            StringBuilder content = new StringBuilder();
            while (inputStream.read(buffer) != -1) {
                content.append(new String(buffer));
            }
            inputStream.close();
            // The serial starts after "Serial", optional spaces, a colon and optional spaces, and
            // the substring ends one character before the next line break; with no later line
            // break the end index is negative, substring throws and the result is an empty string.
            Matcher matcher = Pattern.compile("Serial\\s*:\\s*").matcher(content);
            if (matcher.find()) {
                cpuSerial = content.substring(matcher.end(), content.indexOf("\n",
                        matcher.end()) - 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return cpuSerial == null ? "" : cpuSerial;
    }
}
