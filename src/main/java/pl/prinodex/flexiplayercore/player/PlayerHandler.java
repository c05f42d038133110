/*
 * Forwards every message handled on its Looper to one listener that can be replaced or cleared,
 * and wraps a SurfaceView and a time value in small holder objects. release first detaches the
 * listener, so that later messages are dropped, and then quits the looper from within its own
 * queue. It never quits the application's main looper.
 */
package pl.prinodex.flexiplayercore.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

public class PlayerHandler extends Handler {
    public Looper looper;
    public MessageListener listener;

    public interface MessageListener {
        void handleMessage(final Message msg);
    }

    public static class SurfaceWrapper {
        public SurfaceView surfaceView;

        public SurfaceWrapper(final SurfaceView view) {
            surfaceView = view;
        }

        public SurfaceView getSurfaceView() {
            return surfaceView;
        }
    }

    public static class PositionHolder {
        public long time;

        public PositionHolder(final long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }

    public PlayerHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.looper = looper;
        this.listener = listener;
    }

    public static Looper getLooper(final PlayerHandler handler) {
        return handler.looper;
    }

    @Override
    public void handleMessage(Message msg) {
        // Reads the field once into a local, so that a release() on another thread between the
        // null check and the call cannot cause a NullPointerException.
        final MessageListener listener = this.listener;
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }

    public void release() {
        listener = null;
        quitLooper();
    }

    public final void quitLooper() {
        // The main looper serves the UI thread, so it is left running and the call returns without
        // posting anything.
        if (looper == Looper.getMainLooper()) {
            return;
        }

        // Quitting is posted rather than done at once, so messages already queued are handled
        // first. After release() they reach a null listener and are dropped.
        post(new Runnable() {
            @Override
            public void run() {
                Looper looper = getLooper(PlayerHandler.this);
                if (looper != null) {
                    try {
                        looper.quit();
                    } catch (Exception e) {
                        // Any failure to quit is printed and swallowed, so release() never throws
                        // from this step.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
