/*
 * Follows HTTP redirects for one URL on a background thread and reports the final address or a
 * failure to an optional listener. start checks for a null URL, then startThread creates a new
 * thread that executes run. run calls resolveRedirects and stores the outcome in resolvedUrl
 * before notifying the listener.
 */
package pl.quadetec.subtitles.Utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class UrlResolver implements Runnable {
    public Thread thread;
    public Listener listener;

    public String url;
    public String resolvedUrl;

    public interface Listener{
        void onResolved(String url);
        void onError(String url);
    }

    public enum State {
        BEGIN, REDIRECTED, CANCELED, ERROR
    }

    public UrlResolver(String url){
        this.url = url;
    }

    public static String resolveRedirects(String url){
        boolean redirect = true;
        while(redirect && url.startsWith("http://")){
            redirect = false;
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setInstanceFollowRedirects(false);
                con.setConnectTimeout(11000);
                con.setRequestMethod("HEAD");
                con.connect();
                if(con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP ||
                        con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM ||
                        con.getResponseCode() == 307){
                    url = con.getHeaderField("Location");
                    redirect = true;
                }
            }catch(Exception ignored){
                return null;
            }finally{
                if(con != null){
                    con.disconnect();
                }
            }
        }
        return url;
    }

    /**
     * Drops the thread reference and the listener; the running thread itself is not interrupted.
     */
    public void cancel(){
        thread = null;
        setListener(null);
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    public void notifyState(State state){

    }

    public void start() {
        notifyState(State.BEGIN);

        if(url == null){
            notifyState(State.ERROR);
            return;
        }

        startThread();
    }

    public final void startThread(){
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        resolvedUrl = resolveRedirects(url);
        if(resolvedUrl != null) {
            if(listener != null) {
                listener.onResolved(resolvedUrl);
            }
            notifyState(State.REDIRECTED);
        }else{
            notifyState(State.ERROR);
            if(listener != null) {
                listener.onError(url);
            }
            cancel();
        }
    }

}
