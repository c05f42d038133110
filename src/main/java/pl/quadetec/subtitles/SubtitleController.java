/*
 * Turns a chosen subtitle track into timed text for a SubtitleListener. setTracks picks a track,
 * and load resolves its address through UrlResolver. A SubtitleLoadTask then reads the URL or file
 * off the main thread and parses it as SRT or STL into one of two fields. When a parse succeeds,
 * onPostExecute posts the ticker. Every 100 ms the ticker compares the stored position with
 * caption bounds and pushes matching text or hides the view. updatePosition feeds that position,
 * and text appears only after markStarted has run and while start has left active true; stop and
 * setEnabled(false) clear active.
 */
package pl.quadetec.subtitles;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import pl.prinodex.flexidataadapter.media.SubtitleInfo;
import pl.quadetec.subtitles.Utils.Caption;
import pl.quadetec.subtitles.Utils.SrtParser;
import pl.quadetec.subtitles.Utils.Subtitles;
import pl.quadetec.subtitles.Utils.UrlResolver;
import pl.quadetec.subtitles.Utils.stl.StlParser;
import pl.quadetec.subtitles.Utils.stl.StlSubtitles;

/**
 * SubtitleController is a class which manages parsing raw subtitles and prepares text data to be
 * displayed with use of SubtitleListener by some View or other UI element.
 */
public class SubtitleController {

    /**
     * Receives text and visibility changes; most display paths check it for null before calling
     * it.
     */
    private SubtitleListener listener;

    /**
     * Candidate tracks from setTracks; while null, both track getters return null.
     */
    private List<SubtitleInfo> tracks;

    /**
     * load clears both parsed sets and the task fills only the one matching the track's format; if
     * both were set, the ticker would read the SRT set.
     */
    private Subtitles srtSubtitles;
    private StlSubtitles stlSubtitles;

    /**
     * Built inside a runnable posted to the main looper, so ticker runs on the main thread; while
     * it is still null, onPostExecute skips posting the ticker and the ticker does not reschedule.
     */
    private Handler handler;

    /**
     * enabled is the user's choice, while active is what the display methods check; start copies
     * one into the other.
     */
    private boolean enabled = true;
    private boolean active = false;
    private boolean started;
    private boolean paused;
    /**
     * Playback position in milliseconds, as last passed to updatePosition.
     */
    private long position;

    /**
     * Last caption that matched, an SRT Caption or an STL model Caption depending on which set is
     * loaded; each ticker branch casts it to its own type.
     */
    private Object currentCue;
    /**
     * Text last sent to the listener; null forces the next matching cue to be sent even if it is
     * unchanged.
     */
    private CharSequence currentText;

    public SubtitleController(SubtitleListener listener) {
        try {
            this.listener = listener;
            // The posted runnable creates the Handler on the main thread, which binds it to the
            // main looper whichever thread calls the constructor.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler = new Handler();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Uses GONE and resets visible, so the next setVisible(true) reaches the listener again;
     * parsed subtitles stay loaded and resume after start.
     */
    public void stop() {
        listener.setVisibility(View.GONE);
        visible = false;
        currentText = null;
        active = false;
    }

    /**
     * Both parsed sets and the current cue are cleared first, so the ticker only sees this
     * track's result. info must not be null. If url resolution fails, onError does nothing and no
     * subtitles are shown.
     */
    public void load(final SubtitleInfo info) {
        srtSubtitles = null;
        stlSubtitles = null;
        currentCue = null;

        // On success, the resolved address is written into info.label, which the load task then
        // opens as a URL or a file path.
        UrlResolver resolver = new UrlResolver(info.subtitleUrl);
        resolver.setListener(new UrlResolver.Listener() {
            @Override
            public void onResolved(String url) {
                try {
                    // A cancelled AsyncTask does not get onPostExecute, so an earlier load cannot
                    // post the ticker after this one is started.
                    if (subtitleLoadTask != null)
                        subtitleLoadTask.cancel(true);

                    subtitleLoadTask = new SubtitleLoadTask();
                    info.label = url;
                    subtitleLoadTask.execute(info);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String message) {
            }
        });
        resolver.start();
    }

    /**
     * active copies enabled at the time of the call. A later setEnabled(true) does not change it
     * until start runs again; setEnabled(false) stops at once.
     */
    public void start() {
        active = enabled;
    }

    /**
     * The first track flagged default wins, otherwise the first in the list, and null for an empty
     * list; for tracks A and B with only B flagged, B is returned.
     */
    public SubtitleInfo getDefaultTrack() {
        if (tracks == null) return null;
        for (SubtitleInfo st: tracks) {
            if (st.isDefault)
              return st;
        }
        return tracks.size()>0 ? tracks.get(0) : null;
    }

    /**
     * A forced track takes priority over the default one; with none forced, this falls back to
     * getDefaultTrack.
     */
    public SubtitleInfo getSelectedTrack() {
        if (tracks == null) return null;
        for (SubtitleInfo st: tracks) {
            if (st.isForced)
              return st;
        }
        return getDefaultTrack();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Update position of subtitles in seekbar. If event is forward or rewind set textviews
     * empty for not display for last sec.
     */
    public void updatePosition(final long pos) {
        // A jump of more than 1500 ms either way is treated as a seek: going from 10000 to 12000
        // clears the text, but from 10000 to 11000 does not. Clearing currentText lets the ticker
        // resend the caption at the new position.
        if(Math.abs(position-pos)>1500) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    currentText = null;
                    if (listener !=null)
                        listener.setText("");
                }
            });
        }
        // Stored even after a jump, so the next ticker run matches against the new position.
        position = pos;
    }

    /**
     * A null cue hides the view; otherwise the cue is rendered from HTML and sent only when its
     * plain text differs, ignoring case, from what is shown.
     */
    private void showSrtCue(Caption cue) {
        if (!active) {
            return;
        }
        if (cue == null) {
            currentText = null;
            if (listener != null) {
                setVisible(false);
            }
            return;
        }

        // Html.fromHtml turns tags such as <i> into styled spans; the comparison below uses only
        // the plain text.
        CharSequence spanned = Html.fromHtml(cue.text);

        if (listener != null && (currentText == null ||  !spanned.toString().equalsIgnoreCase(currentText.toString()))) {
            currentText = spanned;
            listener.setText(spanned);
            setVisible(true);
        }
    }

    /**
     * Same rules as showSrtCue, applied to STL text that has already been cleaned by the ticker.
     */
    private void showStlText(String text) {
        if (!active) {
            return;
        }
        if (text == null) {
            currentText = null;
            if (listener != null) {
                setVisible(false);
            }
            return;
        }

        CharSequence spanned = Html.fromHtml(text);

        if (listener != null && (currentText == null || !spanned.toString().equalsIgnoreCase(currentText.toString()))) {
            currentText = spanned;
            listener.setText(spanned);
            setVisible(true);
        }
    }

    /**
     * Scans the loaded captions in iteration order and stops at the first one whose start and end
     * bound the position. A caption that does not match hides the text only if nothing has matched
     * since load or the position is past the last matched cue's end. For example, with the last
     * cue ending at 5000 and the position at 5200, the text is hidden until the next cue starts.
     */
    private Runnable ticker = new Runnable() {
        public void run() {
            try {
                if (active && started && !paused) {
                    long position = SubtitleController.this.position;
                    if(srtSubtitles!=null) {
                        for (Caption cue : srtSubtitles.captions.values()) {
                            if (position >= cue.start.millis && position <= cue.end.millis) {
                                currentCue = cue;
                                // Strips one trailing "<br>" (4 characters) from the stored
                                // caption itself, so "Hi<br>" becomes "Hi" once and stays that
                                // way.
                                if(cue.text.endsWith("<br>"))
                                    cue.text = cue.text.substring(0, cue.text.length()-4);

                                showSrtCue(cue);
                                break;
                            } else if (currentCue == null || position > ((Caption) currentCue).end.millis) {
                                showSrtCue(null);
                            }
                        }
                    } else if(stlSubtitles != null) {
                        for (pl.quadetec.subtitles.Utils.stl.model.Caption cue : stlSubtitles.getCaptions()) {
                            if (position >= cue.getStart().toMilliseconds() && position <= cue.getEnd().toMilliseconds()) {
                                currentCue = cue;
                                // Replaces the @c# and @C# sequences with ć and Ć and strips a
                                // trailing "<br>"; the result is not stored back, so this repeats
                                // on every tick.
                                String sub = cue.getText().replace("@c#", "ć").replace("@C#","Ć");
                                if(sub.endsWith("<br>"))
                                    sub = sub.substring(0, sub.length()-4);

                                showStlText(sub);
                                break;
                            } else if (currentCue == null || position > ((pl.quadetec.subtitles.Utils.stl.model.Caption) currentCue).getEnd().toMilliseconds()) {
                                showStlText(null);
                            }
                        }
                    }
                }
                // Reschedules itself even while inactive, so polling keeps going; an exception
                // thrown earlier in run skips this line and ends the loop.
                if (handler!=null) handler.postDelayed(this, 100);
            } catch (Exception e){}
        }
    };

    /**
     * The ticker shows nothing until this runs, and no shown method sets started back to false.
     */
    public void markStarted() {
        started = true;
    }

    /**
     * A null or empty list loads nothing; otherwise the forced, default or first track starts
     * loading at once.
     */
    public void setTracks(List<SubtitleInfo> subtitles) {
        tracks = subtitles;
        SubtitleInfo track = getSelectedTrack();
        if (track != null)
            load(track);
    }

    /**
     * Last visibility sent through setVisible or stop, so repeated requests for the same state
     * skip the listener.
     */
    boolean visible = false;

    /**
     * Hiding uses INVISIBLE, which keeps the view's layout space, unlike the GONE used by stop.
     */
    private void setVisible(boolean visible) {
        if(this.visible == visible)
            return;

        int visibility = View.VISIBLE;
        if(!visible)
            visibility = View.INVISIBLE;
        listener.setVisibility(visibility);

        this.visible = visible;
    }


    /**
     * Most recently started load, which the next resolved address cancels.
     */
    SubtitleLoadTask subtitleLoadTask;

    /**
     * params[0] must be the SubtitleInfo whose label holds the resolved address.
     */
    class SubtitleLoadTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            SubtitleInfo info = (SubtitleInfo) params[0];
            try{
                InputStream isrc;
                if(info.label.startsWith("http://") || info.label.startsWith("https://"))
                    isrc = new URL(info.label).openStream();
                else
                    isrc = new DataInputStream(new FileInputStream(info.label));

                // SRT is decoded as UTF-8; any format other than SRT or STL leaves both sets null,
                // so no text is shown.
                if(info.format == SubtitleInfo.SubtitleFormat.SRT) {
                    SrtParser srtParser = new SrtParser();
                    srtSubtitles = srtParser.parse("UTF-8", isrc);
                } else if (info.format == SubtitleInfo.SubtitleFormat.STL) {
                    StlParser stlParser = new StlParser();
                    stlSubtitles = stlParser.parse(isrc);
                }
            } catch (Exception e){
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On a failed or cancelled load both sets stay null and the ticker is not started.
            // The text is cleared below, so the ticker must set the current cue again.
            currentText = null;
            if(srtSubtitles!=null) {
                if (listener != null) listener.setText("");
                if (handler != null) {
                    handler.post(ticker);
                }
            } else if(stlSubtitles!=null) {
                if (listener != null) listener.setText("");
                if (handler!=null) handler.post(ticker);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * isEnabled reports this flag, and SubtitleModule uses it to decide which menu status and
     * items to show.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled)
            stop();
    }

    /**
     * setVisibility receives View constants: VISIBLE, INVISIBLE or GONE.
     */
    public interface SubtitleListener {
        void setText(CharSequence text);

        void setVisibility(int visibility);
    }
}
