/*
 * Keeps the tracker's persistent state in one private SharedPreferences file and reports device
 * details and connectivity. Each getter reads the file again and falls back to a default: null for
 * the last id and URL, 7 storage days, and enabled true. Setters write with apply(), so later
 * reads see the new value at once while the disk write happens in the background.
 */
package pl.prinodex.gemiusprismclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class PrismSettings {

    private Context context;
    private String prefsName = "GemiusPrismIplaPreferences";

    public PrismSettings(Context ctx){
        context = ctx;
    }

    public String getLastId(){
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString("gemius_prism_last_id", null);
    }

    public String getLastUrl(){
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString("gemius_prism_last_url", null);
    }

    public int getLastStorageDays(){
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getInt("gemius_prism_last_storage_days", 7);
    }

    public String getHardware(){
        // Build.HARDWARE exists from API 8 (Froyo), and older devices get a fixed placeholder.
        // Whitespace is stripped, as in getManufacturer, so a value with spaces comes out as one
        // token.
        String hardware = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? Build.HARDWARE : "hardware_unknown_android_api_7";
        return hardware.replaceAll("\\s", "");
    }

    public String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer(){
        return Build.MANUFACTURER.replaceAll("\\s", "");
    }

    public boolean isEnabled(){
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean("gemius_prism_enabled_state", true);
    }

    public void setEnabled(boolean enabled){
        SharedPreferences.Editor ed = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        ed.putBoolean("gemius_prism_enabled_state", enabled);
        ed.apply();
    }

    public void setLastId(String id){
        SharedPreferences.Editor ed = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        ed.putString("gemius_prism_last_id", id);
        ed.apply();
    }
    
    public void setLastUrl(String url){
        SharedPreferences.Editor ed = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        ed.putString("gemius_prism_last_url", url);
        ed.apply();
    }

    public synchronized boolean isNetworkUnavailable() {
        try {
            ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            // No active network, or one that is not connected, counts as unavailable.
            return activeNetwork == null || !activeNetwork.isConnected();
        } catch (Throwable th) {
            th.printStackTrace();
            // Any failure, such as a missing network-state permission, also reports the network as
            // unavailable.
            return true;
        }
    }
}
