/*
 * Implements the player controls for overlay content by keeping one TimelineHelper per marker
 * range that is not null, the primary one created with the extra true flag. Player calls are
 * forwarded to whichever helpers exist. Views are built lazily: a call to setTrackEnabled with
 * false creates HeadLayout for the primary helper and NextMaterialLayout for the secondary one,
 * then passes the position to both helpers. The width and height stored by setSize are read only
 * when a layout asks its size provider, so sizes set earlier or later are both seen. After release
 * the helpers are null and most calls do nothing.
 */
package pl.prinodex.fmcmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidataadapter.media.MarkerRange;
import pl.prinodex.flexidataadapter.media.uiobjects.MediaItem;
import pl.prinodex.fmcmodule.layouts.LayoutSizeProvider;
import pl.prinodex.fmcmodule.layouts.head.HeadLayout;
import pl.prinodex.fmcmodule.layouts.nextmaterial.NextMaterialLayout;
import pl.prinodex.fmcmodule.layouts.nextmaterial.manager.NextMaterialManager;
import pl.prinodex.fmcmodule.layouts.nextmaterial.manager.NullNextMaterialManager;
import pl.prinodex.fmcmodule.timelinehelper.TimelineHelper;

public class FmcModule implements PlayerControls, NextMaterialManagerProvider {

    Context context;

    private int width;
    private int height;

    /**
     * Stays null when no primary range was given; this helper drives HeadLayout.
     */
    private TimelineHelper primaryHelper;
    /**
     * Stays null when no secondary range was given; this helper drives NextMaterialLayout and
     * receives the UI listener.
     */
    private TimelineHelper secondaryHelper;

    /**
     * Passed to NextMaterialLayout when that layout is first created.
     */
    private MediaItem uiObject;

    private HeadLayout headLayout;
    private NextMaterialLayout nextMaterialLayout;

    /**
     * Either range may be null. The matching helper is then never created, and every method that
     * uses it skips it.
     */
    public FmcModule(Context context, MarkerRange primaryRange, MarkerRange secondaryRange, MediaItem uiObject) {
        this.context = context;
        if (primaryRange != null) {
            this.primaryHelper = new TimelineHelper(primaryRange, true);
        }
        if (secondaryRange != null) {
            this.secondaryHelper = new TimelineHelper(secondaryRange);
        }
        this.uiObject = uiObject;

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public NextMaterialManager getNextMaterialManager() {
        // Stays null while no NextMaterialLayout exists, or after the layout's controller is
        // released, because the layout then returns null.
        NextMaterialManager manager = null;
        if (nextMaterialLayout != null) {
            manager = nextMaterialLayout.getNextMaterialManager();
        }
        // Falls back to a NullNextMaterialManager, so callers of this provider never receive null.
        return manager != null ? manager : new NullNextMaterialManager();
    }

    @Override
    public void hide() {

    }

    /**
     * Runs when setTrackEnabled gets true; it asks each existing helper to hide its next-material
     * view asynchronously.
     */
    private void pause() {
        if (primaryHelper != null) {
            primaryHelper.hideNextMaterialAsync();
        }
        if (secondaryHelper != null) {
            secondaryHelper.hideNextMaterialAsync();
        }
    }

    /**
     * The first call that finds a primary helper builds HeadLayout. Later calls only refresh its
     * size provider and top margin. NextMaterialLayout is built once and is not refreshed here.
     */
    private void updateLayouts() {
        if (headLayout == null && primaryHelper != null) {
            headLayout = new HeadLayout(context, new LayoutSizeProvider() {
                @Override
                public int[] getSize() {
                    // The fields are read each time the provider is called, not copied when the
                    // provider is created, so values from a later setSize are picked up.
                    return new int[]{width, height};
                }
            }, primaryHelper.getMarkerRange());
            primaryHelper.setNextMaterialView(headLayout);
        } else if (headLayout != null) {
            headLayout.setFmcLayoutSize(new LayoutSizeProvider() {
                @Override
                public int[] getSize() {
                    return new int[]{width, height};
                }
            });
            // Recomputes the top margin from the new provider, using the current height.
            headLayout.updateLayout();
        }
        if (nextMaterialLayout == null && secondaryHelper != null) {
            nextMaterialLayout = new NextMaterialLayout(context, uiObject);
            secondaryHelper.setNextMaterialView(nextMaterialLayout);
        }

    }

    /**
     * Only the secondary helper takes the UI listener, since it owns the view that can report a
     * chosen MediaItem.
     */
    public void setUiListener(UiObjectListener uiListener) {
        if (secondaryHelper != null) {
            secondaryHelper.setManager(uiListener);
        }
    }

    public void setPlaybackListener(PlayerView playbackListener) {
        if (primaryHelper != null) {
            primaryHelper.setPlayer(playbackListener);
        }
        if (secondaryHelper != null) {
            secondaryHelper.setPlayer(playbackListener);
        }

    }

    @Override
    public void showControls() {
        // Posting to the main looper makes the hide calls run on the UI thread, whichever thread
        // calls showControls.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (primaryHelper != null) {
                    primaryHelper.hideNextMaterial();
                }
                if (secondaryHelper != null) {
                    secondaryHelper.hideNextMaterial();
                }
            }
        });

    }

    /**
     * headLayout is kept, but with the helpers null, later calls to updateLayouts neither recreate
     * nor refresh it. setTrackEnabled and the other forwarding methods become no-ops.
     */
    @Override
    public void release() {
        if (nextMaterialLayout != null) {
            nextMaterialLayout.releaseController();
        }
        nextMaterialLayout = null;
        primaryHelper = null;
        secondaryHelper = null;
    }

    @Override
    public void setOptionsMenu(PlayerMenu menu) {

    }

    /**
     * With true, both helpers hide their views asynchronously. With false, the layouts are created
     * or refreshed first, so the helpers already hold their views when they receive the position.
     */
    @Override
    public void setTrackEnabled(int position, boolean enabled) {
        if (enabled) {
            pause();
        } else {
            updateLayouts();
            if (primaryHelper != null) {
                primaryHelper.onPlaybackPosition(position);
            }
            if (secondaryHelper != null) {
                secondaryHelper.onPlaybackPosition(position);
            }
        }

    }

    /**
     * Only stores the size. Layouts use it the next time they query their provider, for example
     * when updateLayouts runs or the configuration changes.
     */
    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The same listener goes to both helpers; HeadLayout uses its own event listener, which is set
     * separately, to seek.
     */
    @Override
    public void setProgressListener(ProgressListener listener) {
        if (secondaryHelper != null) {
            secondaryHelper.setOverlayInfo(listener);
        }
        if (primaryHelper != null) {
            primaryHelper.setOverlayInfo(listener);
        }
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        // Passes the fullscreen flag to each existing helper, which decides whether its view is
        // shown.
        if (primaryHelper != null) {
            primaryHelper.updateVisibility(isFullscreen);
        }
        if (secondaryHelper != null) {
            secondaryHelper.updateVisibility(isFullscreen);
        }
    }
}
