// Stand-in for the Gemius stream SDK's com.gemius.sdk.stream.Player. Each call becomes one GET hit
// "<hitCollectorHost>/stream?call=<call>&player=..&account=..&<call's values>" to the player's hit
// collector, sent in call order on one background thread; null values are left out.
package com.gemius.sdk.stream;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Player {
    public enum EventType {PLAY, PAUSE, CLOSE, BUFFER, BREAK, SEEK, COMPLETE, NEXT, CHANGE_QUAL, CHANGE_VOL}

    private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GemiusStream.Sender");
        t.setDaemon(true);
        return t;
    });

    private final String playerId;
    private final String hitCollectorHost;
    private final String account;
    private final PlayerData playerData;
    private Context context;

    public Player(String playerId, String hitCollectorHost, String account, PlayerData playerData) {
        this.playerId = playerId;
        this.hitCollectorHost = hitCollectorHost;
        this.account = account;
        this.playerData = playerData;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void newProgram(String programId, ProgramData data) {
        Map<String, Object> p = params("newProgram");
        p.put("program", programId);
        data.putParams(p);
        send(p);
    }

    public void newAd(String adId, AdData data) {
        Map<String, Object> p = params("newAd");
        p.put("ad", adId);
        data.putParams(p);
        send(p);
    }

    public void programEvent(String programId, int offset, EventType type, EventProgramData data) {
        Map<String, Object> p = params("programEvent");
        p.put("program", programId);
        p.put("offset", offset);
        p.put("event", type);
        data.putParams(p);
        send(p);
    }

    public void adEvent(String programId, String adId, int offset, EventType type, EventAdData data) {
        Map<String, Object> p = params("adEvent");
        p.put("program", programId);
        p.put("ad", adId);
        p.put("offset", offset);
        p.put("event", type);
        data.putParams(p);
        send(p);
    }

    private Map<String, Object> params(String call) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("call", call);
        p.put("player", playerId);
        p.put("account", account);
        return p;
    }

    private void send(Map<String, Object> params) {
        StringBuilder url = new StringBuilder(hitCollectorHost.matches("^https?://.*") ? "" : "https://")
                .append(hitCollectorHost.replaceAll("/+$", "")).append("/stream");
        char sep = '?';
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() == null) continue;
                url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        final String hit = url.toString();
        sender.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(hit).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                int code = conn.getResponseCode();
                InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                if (body != null) body.close();
                conn.disconnect();
            } catch (Exception e) {
                Log.w("GemiusStream", "hit failed: " + hit, e);
            }
        });
    }
}
