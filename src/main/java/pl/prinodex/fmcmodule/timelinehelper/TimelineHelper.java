/*
 * Drives a next-material layout from playback positions: inside the marker range window it is
 * attached to the player, outside that window it is detached, and during adverts it is hidden. The
 * first attach starts a one-shot five-second hide timer, which enables visibility updates and,
 * with hideWhenPaused, hides the layout. Setters hand the player, overlay listener and manager to
 * the layout, but only setPlayer rewires a layout that is already set, so the other two must be
 * set before setNextMaterialView. The layout is cast to View throughout, and the player must be
 * set before positions or visibility updates arrive.
 */
package pl.prinodex.fmcmodule.timelinehelper;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import pl.prinodex.custommodule.PlayerControls.ContentType;
import pl.prinodex.custommodule.PlayerControls.PlayerView;
import pl.prinodex.custommodule.PlayerControls.ProgressListener;
import pl.prinodex.flexidataadapter.media.MarkerRange;
import pl.prinodex.fmcmodule.UiObjectListener;
import pl.prinodex.fmcmodule.layouts.FmcLayout;

/* Class responsible for
 * 1) Adding nextMaterialView to PlayerView
 * 2) Removing nextMaterialView from PlayerView
 * 3) Switching visibility of nextMaterialView
 */
public class TimelineHelper {

    public MarkerRange markerRange;
    public UiObjectListener manager;
    public FmcLayout nextMaterialView;
    public PlayerView player;
    public ProgressListener overlayInfo;
    /**
     * Gates updateVisibility. It is true after the one-argument constructor and otherwise stays
     * false until the hide timer finishes.
     */
    public boolean visibleEnabled = false;
    /**
     * Never reset here, so the hide timer runs at most once per helper.
     */
    public boolean countdownStarted;

    /**
     * A single 5000 ms interval, so only onFinish does any work.
     */
    public CountDownTimer hideTimer = new CountDownTimer(5000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            visibleEnabled = true;
            if(hideWhenPaused){
                if (nextMaterialView != null && nextMaterialView instanceof View) {
                    ((View)nextMaterialView).setVisibility(View.GONE);
                }
            }
        }
    };

    public boolean hideWhenPaused = false;

    public TimelineHelper(MarkerRange markerRange) {
        this.markerRange = markerRange;
        this.visibleEnabled = true;
    }

    /**
     * @param hideWhenPaused whether the next material view is hidden when the hide timer finishes
     *                       and when visibility is updated to not visible
     */
    public TimelineHelper(MarkerRange markerRange, boolean hideWhenPaused){
        this.markerRange = markerRange;
        this.hideWhenPaused = hideWhenPaused;
    }

    public MarkerRange getMarkerRange() {
        return markerRange;
    }

    public void onPlaybackPosition(int currentPositionInMs){
        if(player.getSettings().contentType == ContentType.ADVERT){
            if(nextMaterialView != null){
                // Posted to the main looper, and the field is checked again there because it may
                // have changed in the meantime.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (nextMaterialView != null) {
                            ((View)nextMaterialView).setVisibility(View.GONE);
                        }
                    }
                });
            }
            return;
        }

        if(nextMaterialView == null){
            return;
        }

        // Example: a start of 30000000 and an end of 60000000 give a window of 30000 to 60000. A
        // position of 45000 attaches, while 59999 detaches because 59999 plus 2 reaches the end.
        if((currentPositionInMs > (markerRange.start/1000)) && currentPositionInMs + 2 < (markerRange.end/1000)){
            // Only a detached layout is attached, so later positions inside the window do nothing
            // more.
            if(((View)nextMaterialView).getParent() == null) {
                // Positions come on the player's timer thread; the view is filled in on the main
                // looper, ahead of the attach that the player view posts there too.
                final FmcLayout view = nextMaterialView;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.updateLayout();
                    }
                });
                if(player != null) {
                    player.attachView((View)nextMaterialView);
                }
                startHideTimer();
            }
        } else if((currentPositionInMs <= (markerRange.start/1000)) || currentPositionInMs+2 >= (markerRange.end/1000)){
            if (((View)nextMaterialView).getParent() != null) {
                if(player != null) {
                    player.detachView((View)nextMaterialView);
                }
            }
        }
    }

    public void hideNextMaterialAsync(){
        // For callers off the main thread; hideNextMaterial does the same thing directly and must
        // run on it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nextMaterialView != null) {
                    ((View) nextMaterialView).setVisibility(View.GONE);
                }
            }
        });

    }

    public void hideNextMaterial(){
            if (nextMaterialView != null) {
            ((View)nextMaterialView).setVisibility(View.GONE);
        }
    }


    public void setOverlayInfo(ProgressListener overlayInfo) {
        this.overlayInfo = overlayInfo;
    }

    public void setPlayer(PlayerView player) {
        this.player = player;
        // Keeps a layout that is already set pointing at the new player.
        if(nextMaterialView != null) {
            nextMaterialView.setPlaybackListener(player);
        }
    }

    public void setManager(UiObjectListener manager) {
            this.manager = manager;
    }

    public void setNextMaterialView(FmcLayout nextMaterialView) {
        this.nextMaterialView = nextMaterialView;
        if(this.nextMaterialView != null){
            this.nextMaterialView.setPlaybackListener(player);
            this.nextMaterialView.setEventListener(overlayInfo);
            this.nextMaterialView.setListener(manager);
        }
    }

    public void startHideTimer(){
        if(!countdownStarted) {
            hideTimer.start();
            countdownStarted = true;
        }
    }

    public void updateVisibility(final boolean visible) {
        if(nextMaterialView != null && visibleEnabled) {
            if(player.getSettings().contentType == ContentType.ADVERT){
                return;
            }
            if(hideWhenPaused && !visible){
                ((View)nextMaterialView).setVisibility(View.GONE);
            } else{
                ((View)nextMaterialView).setVisibility(View.VISIBLE);
            }
        }
    }
}
